/*
 * Builds and shows the dialog flows behind an animal list for weighing animals, adding them to or
 * removing them from the open inventory, registering an animal that was not found, and weighing a
 * group together. Each public entry point opens an AlertDialog whose button listeners call
 * InventarioService and WeightDao, refresh the list through
 * AnimalListAdapter.notifyDataSetChangedIfNeeded, and report the outcome in a Snackbar on the host
 * view. When an animal already appears in the open inventory, the weigh and add paths go to
 * abrirPopUpDivergencia, which records it as a duplicate divergence instead. The group path reads
 * the animals queued by addParaBalanca, divides a total weight into an average per head, and then
 * asks for confirmation animal by animal. mCsSexo is shared between abrirPopUpNaoEncontrado and
 * populateCsSexo, so it must be assigned from the inflated layout before populateCsSexo runs.
 */
package com.brivovo.a3mobile.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.a3mobile.R;
import com.brivovo.a3mobile.adapter.AnimalListAdapter;
import com.brivovo.a3mobile.components.cs.ClickToSelectEditText;
import com.brivovo.a3mobile.data.InventarioService;
import com.brivovo.a3mobile.data.Sexo;
import com.brivovo.a3mobile.data.WeightDao;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InventarioPopupManager {

	private Context ctx;
	private InventarioService mInventarioService;
	private WeightDao mWeightDao;
	/**
	 * Sex picker of the most recently inflated registration dialog; it is reassigned each time
	 * that dialog opens and again when its OK button is pressed.
	 */
	private ClickToSelectEditText<Sexo> mCsSexo;
	
	private static InventarioPopupManager instance;
	
	public InventarioPopupManager (Context ctx){
		this.ctx = ctx;
		mInventarioService = new InventarioService(ctx);
		mWeightDao = new WeightDao(ctx);
	}
	
	
	/**
	 * Fills the picker with two options whose ids, 0 and 1, the OK handler of
	 * abrirPopUpNaoEncontrado maps to "M" and "F"; mCsSexo must already point at the inflated view
	 * when this is called.
	 */
	private void populateCsSexo(){
		
		final List<Sexo> sexos = new ArrayList<Sexo>();
		sexos.add(new Sexo(0, "MACHO"));
		sexos.add(new Sexo(1, "FÊMEA"));
	
		mCsSexo.setItems(sexos);		
	}
	
	/**
	 * Opens the registration dialog for an animal that is not in the list, carrying its electronic
	 * id into the record. Without a logged-in producer code above zero, only a Snackbar asking for
	 * login appears and no dialog is built.
	 */
	public void abrirPopUpNaoEncontrado (final View hostView, final Animal animal) {
		
		if (GlobalClass.getProCodigo() <= 0) {
			Snackbar.make(hostView, "Efetue o login!", Snackbar.LENGTH_LONG).show();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        builder.setTitle("Cadastrar Animal");
	
	        final View viewInputPeso = View.inflate(builder.getContext(), R.layout.fragment_numero_popup_inventario, null);
	        mCsSexo = (ClickToSelectEditText<Sexo>) viewInputPeso.findViewById(R.id.cs_sexo);
	        
	        populateCsSexo();

	        builder.setView(viewInputPeso, 30 , 30, 30, 30);
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialogInterface, int i) {

					EditText etNumeroAnimal  = (EditText) viewInputPeso.findViewById(R.id.etNumeroAnimal);
					EditText etNumeroMae     = (EditText) viewInputPeso.findViewById(R.id.etNumeroMae);
					EditText etPesoAnimal    = (EditText) viewInputPeso.findViewById(R.id.etPesoAnimal);
					EditText etDescAnimal    = (EditText) viewInputPeso.findViewById(R.id.etDescAnimal);
					EditText etIdadeMeses    = (EditText) viewInputPeso.findViewById(R.id.etIdade);
					mCsSexo = (ClickToSelectEditText<Sexo>) viewInputPeso.findViewById(R.id.cs_sexo);

					String numeroAnimal = etNumeroAnimal.getText().toString();
					String numeroMae = etNumeroMae.getText().toString();
					String descricao = etDescAnimal.getText().toString();
					// Weight and age are read as whole numbers; the weight is boxed into a Double
					// only when it is passed to the service.
					int pesoAnimal = Util.parseIntSafe(etPesoAnimal.getText().toString());
					int idadeMeses = Util.parseIntSafe(etIdadeMeses.getText().toString());
					String aniSexo = "";
					// Any exception while reading the selection is swallowed and leaves aniSexo
					// empty, as does an id other than 0 or 1.
					try {
						long seleted = mCsSexo.getSelectedItem().getIdSexo();
						if (seleted == 0)
							aniSexo = "M";
						else if (seleted == 1)
							aniSexo = "F";
					}
					catch (Exception e) {}
					
	                // Only the animal number is checked; the mother number, description, weight,
	                // age and sex are saved as they are.
	                if(numeroAnimal == null || numeroAnimal.trim().isEmpty()){
	                	Snackbar.make(hostView, "Operação cancelada! Identificação inválida.", Snackbar.LENGTH_LONG).show();
	                }
	                else {
	                	// The record is stored as a divergence for the logged-in producer code,
	                	// using the electronic id of the animal that was passed in.
	                	mInventarioService.adicionarAoInventarioComoDivergenciaNaoEncontrado(
	                			GlobalClass.getProCodigo(), numeroAnimal, numeroMae, new Double(pesoAnimal), 
	                				animal.getIdEletronico(), descricao, idadeMeses, aniSexo
	                				, 1
	                				);
	                	
	                	Snackbar.make(hostView, "Adicionado ao inventário com sucesso!", Snackbar.LENGTH_LONG).show();
	                }

	            }
	        });
	        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	Snackbar.make(hostView, "Operação cancelada!", Snackbar.LENGTH_LONG).show();	                
	            }
	        });
	        
	        builder.setCancelable(true);
	        
	        final AlertDialog dialog = builder.create();
	        // The dialog window asks for the soft keyboard to be visible, so typing can start as
	        // soon as the dialog appears.
	        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        
	        dialog.show();			
				
		}
		
		
		
	}	
	
	
	/**
	 * Menu for a single animal: item 0 weighs it, 1 queues it for group weighing, 2 adds it to the
	 * inventory at its stored weight, and 3 only shows a toast; case 3 falls into the empty
	 * default.
	 */
	public void abrirPopUpLongClick(final Animal animal, final View hostView) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Pesar e Inventariar");

		final CharSequence[] items = {"Pesar Individual","Pesar Agrupado", "Adicionar ao Inventário", "Voltar"};
 
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                    	abrirPopUpPesar(animal, hostView);
                        break;
                    case 1:
                    	addParaBalanca(animal, hostView);
                    	break;
                    case 2:
                    	somenteAdicionar(animal, hostView);
                    	break;
                    case 3:
                    	Toast.makeText(ctx, "Cancelado", Toast.LENGTH_SHORT).show();
                    default:
                }
            }
        });
        
    	AlertDialog alertDialog = builder.create();
    	alertDialog.show();		
		
	}	
	
	
	/**
	 * Menu for a lot: it reuses abrirPopUpPesar and somenteAdicionar with the lot's Animal
	 * unchanged, so the quantity that Animal carries is what reaches the service calls.
	 */
	public void abrirPopSnUpLongClick(final Animal animal, final View hostView) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Pesar e Inventariar");

		final CharSequence[] items = {"Pesar todo Lote", "Adicionar ao Inventário", "Voltar"};
 
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                    	abrirPopUpPesar(animal, hostView); //Atenção esta Chamada é para Lote e não para individual
                        break;
                    case 1:
                    	somenteAdicionar(animal, hostView); //Atenção esta Chamada é para Lote e não para individual
                    	break;
                    case 2:
                    	Toast.makeText(ctx, "Cancelado", Toast.LENGTH_SHORT).show();
                    default:
                }
            }
        });
        
        builder.create().show();
        
        
    }		
	
	
	/**
	 * Asks for confirmation before removing; the neutral button has no listener, so Cancelar only
	 * dismisses the dialog.
	 */
	public void abrirPopUpLongDeleteClick(final Animal animal, final View hostView){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Remover");
        builder.setMessage("Deseja remover do inventário?");

        //define um botão como positivo
        builder.setPositiveButton("Sim, remover", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				removerInventario(animal, hostView);
			}
		});
        

        //define um botão como neutro.
        builder.setNeutralButton("Cancelar", null);

        builder.setCancelable(true);

        builder.show();
		
		
		
	}	

	/**
	 * Two-step weighing: the first dialog reads a whole-number weight in kg; if the animal is
	 * already in the open inventory the flow goes to the divergence dialog, otherwise a second
	 * dialog shows last weight, new weight and gain, and only its Confirmar stores anything.
	 */
	public void abrirPopUpPesar(final  Animal animal, final View hostView) {
			
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(animal.getIdentificacao());
        builder.setMessage("Pesar ");

        final View viewInputPeso = View.inflate(builder.getContext(), R.layout.fragment_peso_popup_inventario, null);

        builder.setView(viewInputPeso, 30 , 30, 30, 30);
        builder.setPositiveButton("CONFIRMA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

				final EditText etPopup = (EditText) viewInputPeso.findViewById(R.id.etPopupInventario);
				final String popupInventario = etPopup.getText().toString();				
				
				final int valPeso  = parsePeso(popupInventario);
				// The gain is computed before the -1 check but used only on the valid path.
				// Example: stored weight 350.7 and entry 380 show "Último Peso: 350" because of
				// the int cast, while the gain uses the full value, 29.3.
				final Double difPeso = valPeso - animal.getPeso();
				
				if(valPeso == -1){
					Snackbar.make(hostView, "PESO INVÁLIDO! Operação cancelada!", Snackbar.LENGTH_LONG).show();
				}
				else {
					boolean jaConsta = mInventarioService.constaEmInventarioAberto(animal.getAniCodigo());
					if (jaConsta) {
						abrirPopUpDivergencia(animal, valPeso, hostView);
					}
					else {
				        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				        builder.setTitle(animal.getIdentificacao());
				        builder.setMessage("Último Peso: " + (int) animal.getPeso() + " Kg" +
				              "\nPesagem Atual: " + valPeso + " Kg" +
				              "\nGanho: " + Util.format2Casas(difPeso.toString()) + " Kg" + 
				              "\n"
				        );
				        
				        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	// The typed text, not valPeso, is passed as the weight; addWeight
				            	// parses it with Double.parseDouble, which accepts it because
				            	// parsePeso already read it as an integer, and also updates the
				            	// animal's current weight. The "N" send flag makes the row appear
				            	// in getWeightsNotSend.
				            	mWeightDao.addWeight(Util.getCurrentDateFormated(), popupInventario, "N", animal.getAniCodigo(), "N", 0, "");
				                mInventarioService.adicionarAoInventario(animal.getAniCodigo(), animal.getQuantidade(), GlobalClass.getProCodigo(), new Double(valPeso));
				                Snackbar.make(hostView, "Pesado e adicionado com sucesso!", Snackbar.LENGTH_LONG).show();
				                
				                AnimalListAdapter.notifyDataSetChangedIfNeeded();
				            }
				        });
				        builder.setNegativeButton("Cancelar", null);
				        builder.show();
					}
					
			 	}
            	
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            	Snackbar.make(hostView, "Operação cancelada!", Snackbar.LENGTH_LONG).show();
            }
        });

        builder.setCancelable(true);
        
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        dialog.show();        
        
	}
	
	
	/**
	 * Returns -1 for null, blank or non-integer text; Integer.parseInt does not trim, so "12.5" or
	 * " 300" both give -1, and a typed "-1" is treated as invalid like any other failure.
	 */
	private int parsePeso(String str) {
		int ret = -1;
		if (str != null && str.trim().length() != 0) {
			try {
				ret = Integer.parseInt(str);
			} catch (Exception e) {
				Log.e("ERRO", "Erro ao ler peso!", e);;
			}
		}
	
		return ret;
	}	

	
	/**
	 * Adds the animal at its stored weight without weighing it; an animal already in the open
	 * inventory goes to the divergence dialog instead.
	 */
	private void somenteAdicionar(final  Animal animal, final View hostView) {
		
		boolean jaConsta = mInventarioService.constaEmInventarioAberto(animal.getAniCodigo());
		
		if (jaConsta) {
			abrirPopUpDivergencia(animal, animal.getPeso(), hostView);
		}
		else {
			mInventarioService.adicionarAoInventario(animal.getAniCodigo(), animal.getQuantidade(), GlobalClass.getProCodigo(), animal.getPeso());
			AnimalListAdapter.notifyDataSetChangedIfNeeded();
			Snackbar.make(hostView, "Adicionado com sucesso!", Snackbar.LENGTH_LONG ).show();			
		}
	}
	
	
	/**
	 * Queues the animal for group weighing, rejecting one already queued; abrirPopUpBalanca later
	 * reads this queue through listAnimaisBalanca.
	 */
	private void addParaBalanca(final Animal animal, final View hostView) {
		
		boolean jaConsta = mInventarioService.adicionadoNaBalanca(animal.getAniCodigo());
		
		if (jaConsta) {
			Snackbar.make(hostView, "Animal já esta adicionado!", Snackbar.LENGTH_LONG).show();
		}
		else {
			mInventarioService.adicionarParaBalanca(animal.getAniCodigo(), animal.getQuantidade(), GlobalClass.getProCodigo());
			AnimalListAdapter.notifyDataSetChangedIfNeeded();
			Snackbar.make(hostView, "Adicionado com sucesso!", Snackbar.LENGTH_LONG).show();
		}
	}	
	
	
	/**
	 * Removal by animal code and producer code, the list refresh and the success Snackbar all run
	 * on every call, whatever the preceding lookup returns.
	 */
	private void removerInventario(final  Animal animal, final View hostView) {
		
		mInventarioService.constaEmInventarioAberto(animal.getAniCodigo());
		
		mInventarioService.removerDoInventario(animal.getAniCodigo(), GlobalClass.getProCodigo());
        
		AnimalListAdapter.notifyDataSetChangedIfNeeded();

		Snackbar.make(hostView, "Removido com Sucesso!", Snackbar.LENGTH_LONG ).show();
	}	

	
	/**
	 * Records the animal as a duplicate divergence with the weight passed in, tagged
	 * "DIVERGENCIA_DUPLICADO"; unlike the normal add paths, it does not refresh the list.
	 */
	private void abrirPopUpDivergencia(final Animal animal, final double peso, final View hostView) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        builder.setTitle("Inventário");
	        builder.setMessage("O animal " + animal.getIdentificacao() + " já consta em inventário aberto, deseja adicioná-lo como divergência?");
	
	        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialogInterface, int i) {
					mInventarioService.adicionarAoInventarioComoDivergencia(animal.getAniCodigo() , animal.getQuantidade(), GlobalClass.getProCodigo(), peso, "DIVERGENCIA_DUPLICADO");
					String snackTxt = "Adicionado como divergência (duplicado) para correção";
					Snackbar.make(hostView, snackTxt, Snackbar.LENGTH_LONG ).show();
	            }
	        });
	
	        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	Snackbar.make(hostView, "Operação cancelada!", Snackbar.LENGTH_LONG).show();
	            }
	        });
	        builder.setCancelable(true);
	        builder.show();		
		
	}	

	/**
	 * Group weighing over the queued animals: an empty queue shows a hint to long-press an animal,
	 * otherwise the title shows the total head count summed by Util.animalQtTotal.
	 */
	public void abrirPopUpBalanca(final View hostView, final Animal animal) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		//Pedir ao usuário para selecionar o primeiro animal
		final List<Animal> listAnimal = mInventarioService.listAnimaisBalanca();
		if (listAnimal.isEmpty()) {
			Snackbar.make(hostView, "Segure pressionado sobre o animal para seleção.", Snackbar.LENGTH_LONG).show();
		}
		else {
			String ids = Util.animalIds(listAnimal);
			final int quantidadeTotal = Util.animalQtTotal(listAnimal);
			
			builder.setTitle("Pesar Agrupado (" + quantidadeTotal + " Cab.)");
			builder.setMessage(ids+"");	

			final View viewInput = View.inflate(builder.getContext(), R.layout.fragment_balanca_popup_inventario, null);
			final EditText etPesoMedio = (EditText) viewInput.findViewById(R.id.et_peso_medio);
			final EditText etPesoTotal = (EditText) viewInput.findViewById(R.id.et_peso_tmp);
			// Recomputes the average on every edit as total divided by total head count, treating
			// an empty field as 0. Example: 1200 typed with 4 head shows "300.0".
			etPesoTotal.addTextChangedListener( new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s){
					final String pesoTotal;
					if(etPesoTotal.getText().toString().length() > 0){
						pesoTotal = etPesoTotal.getText().toString();
					}else{
						pesoTotal = "0";
					}
					final double pesoTotalDouble = Double.parseDouble(pesoTotal);
					etPesoMedio.setText(pesoTotalDouble / quantidadeTotal+"", TextView.BufferType.EDITABLE);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});

			builder.setView(viewInput, 30 , 30, 30, 30);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					// The average is read again from its field, so a value edited by hand is used,
					// and the queue is queried again rather than reusing listAnimal. Each animal's
					// weight is the average times its quantity: average 300 with quantity 2 gives
					// 600.0.
					final EditText etPesoMedio = (EditText) viewInput.findViewById(R.id.et_peso_medio);
					if (etPesoMedio.getText().toString().trim().length() > 0) {
						for (final Animal animalObj : mInventarioService.listAnimaisBalanca()) {
							boolean jaConstaInv = mInventarioService.constaEmInventarioAberto(animalObj.getAniCodigo());
							if (jaConstaInv) {
								abrirPopUpDivergencia(animalObj, Double.parseDouble(etPesoMedio.getText().toString().trim()) * animalObj.getQuantidade(), hostView);
							}
							else {
								final Double valPeso = Double.parseDouble(etPesoMedio.getText().toString().trim()) * animalObj.getQuantidade();
								final Double difPeso = valPeso - animalObj.getPeso();
				
								// One confirmation dialog is shown per animal not yet in the
								// inventory, so the user answers them one after another.
								AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
								builder.setTitle(animalObj.getIdentificacao());
								// Unlike the single-animal path, the last weight and gain are
								// shown as plain doubles: last 350.0 and current 600.0 show a gain
								// of 250.0.
								builder.setMessage("Último Peso: " + animalObj.getPeso() + " Kg" +
										"\nPesagem Atual: " + valPeso.intValue() + " Kg" +
										"\nGanho: " + difPeso +" Kg" +
										"\n"
								);
								builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// String.valueOf turns the computed weight into text such
										// as "600.0", which addWeight parses back to a double.
										mWeightDao.addWeight(Util.getCurrentDateFormated(), String.valueOf(valPeso), "N", animalObj.getAniCodigo(), "N", 0, "");
										mInventarioService.adicionarAoInventario(animalObj.getAniCodigo(), animalObj.getQuantidade(), GlobalClass.getProCodigo(), valPeso);
										AnimalListAdapter.notifyDataSetChangedIfNeeded();
									}
								});
								builder.setNegativeButton("Cancelar", null);
								builder.show();
							}
						}
						
						// Runs as soon as the loop has shown its dialogs, before any is answered,
						// so the queue is emptied and this message appears whatever is later
						// chosen in each per-animal dialog.
						mInventarioService.deleteBalanca();
						Snackbar.make(hostView, "Animais pesados e adicionados ao inventário com sucesso!", Snackbar.LENGTH_LONG).show();
					}
					else {
						// An empty or blank average field stores nothing and leaves the queue as
						// it is.
						Snackbar.make(hostView, "Operação cancelada! Peso médio obrigatório.", Snackbar.LENGTH_LONG).show();
					}
				}
			});
			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					Snackbar.make(hostView, "Operação cancelada!", Snackbar.LENGTH_LONG).show();
				}
			});
	
			builder.setCancelable(true);

			final AlertDialog dialog = builder.create();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			dialog.show();        			
			
		}

	}
	
}
