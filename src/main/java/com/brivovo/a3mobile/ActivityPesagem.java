/*
 * Records a weighing for one animal or for an animal group. The total-weight and average-weight
 * fields are linked through the head count: typing a total recomputes the average, and leaving the
 * average field recomputes the total. On save, the date and weight are validated, and then
 * WeightDao writes rows in one of three ways: one row for a single animal, one group row plus
 * per-animal weight updates when the group carries no animal list, or one row per listed animal.
 */
package com.brivovo.a3mobile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.data.WeightDao;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.Util;

import java.util.List;

public class ActivityPesagem extends AppCompatActivity{

	private EditText mEtData;
	private EditText mEtPeso;
	private EditText mEtPesoMedio;
	private WeightDao mWeigthDao;
	
	private Animal mAnimal;
	private Group mGrupoAnimais;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesagem);

        mWeigthDao = new WeightDao(getBaseContext());
        // The animal is read with getSerializableExtra and the group from the extras bundle.
        // Either can be null, and the later branches test mAnimal first.
        mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");
        
        // setting actionbar and references
        setReferences();
        // Runs after setReferences, and the date text and listeners below also need the field
        // references to be set.
        initToolbar();
        
        // The date defaults to today in Util's format. The user can change it through the date
        // picker.
        this.mEtData.setText(Util.getCurrentDateFormated());
        
        initTextChanged();
     
    }
    
    /**
     * The head count is the animal's quantity when an animal was passed, otherwise the group's
     * animal count. It is copied into a final local so both listeners capture one fixed value.
     */
    public void initTextChanged(){
    	
    	int quantidade;
    	
    	if(mAnimal!=null){
    		quantidade = mAnimal.getQuantidade();
    	}else{
    		quantidade = mGrupoAnimais.getQtAnimal();  
    	}
    	
    	final int quantidadeTotal = quantidade;
    	
    	mEtPeso.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// An empty total counts as 0, so clearing the field sets the average to the
				// formatted value of 0.
				String pesoTotal = "0";
				
				if(mEtPeso.getText().toString().length() > 0) 
					pesoTotal = mEtPeso.getText().toString();

				// Average = total / head count, formatted by Util.format2Casas. For example, a
				// total of 300 with 4 head gives 75.0.
				mEtPesoMedio.setText(Util.format2Casas(String.valueOf(Double.parseDouble(pesoTotal)/quantidadeTotal)), TextView.BufferType.EDITABLE);

				
			}
		});
    	

	   mEtPesoMedio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		  
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			  // Only when the average field loses focus, the total becomes average × head count,
			  // truncated by intValue. For example, 75.3 × 3 = 225.9 becomes 225. Setting that
			  // text fires the watcher above, which rewrites the average from the truncated total
			  // (225 / 3 = 75.0).
			  if (!hasFocus) {
				  
				  String pesoMedio = "0";
					
				  if(mEtPesoMedio.getText().toString().length() > 0) 
					  pesoMedio = mEtPesoMedio.getText().toString();

				 
				  mEtPeso.setText(String.valueOf(new Double(Double.parseDouble(pesoMedio)*quantidadeTotal).intValue()), TextView.BufferType.EDITABLE);
				  
		    }
			
		}
	   });
    	
    }
    
    public void initToolbar(){     
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);         
        setSupportActionBar(toolbar);        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Util.setActionBarTitle(actionBar, mAnimal, mGrupoAnimais);
    }
    
    

	private void setReferences() {
		mEtData = (EditText)findViewById(R.id.et_data);
        mEtPeso = (EditText)findViewById(R.id.et_peso);
        mEtPesoMedio = (EditText)findViewById(R.id.et_peso_medio);
	}
    
    public void btnSalvarClick(View view) {

	   // Saving, the toast and closing the screen all happen only when every check passes.
	   // Otherwise the user stays on the form.
	   if (validateFields()) {
		   savePesagem();
		   Toast.makeText(getBaseContext(), "Pesagem efetuada com sucesso", Toast.LENGTH_LONG).show();
		   onBackPressed();;
	   }

    }
    
	private boolean validateFields() {
		boolean camposOk = true;
		 
		// The non-short-circuit & means both validations always run even after one fails. The
		// weight check is given the bounds 1 and 99999.
		camposOk = camposOk & Validation.validateEditTextForDateAndNullability(mEtData, camposOk);
		camposOk = camposOk & Validation.validateEditTextForIntegerAndNullability(mEtPeso,1, 99999, camposOk);
		
		return camposOk;
	}
	
	/**
	 * The weaning and transferred flags are always "N". The group reference, group type and animal
	 * code stay 0 or empty unless the chosen branch fills them in.
	 */
	private void savePesagem(){
	
		String dtAtual = mEtData.getText().toString().trim();
		String peso = mEtPeso.getText().toString().trim();
		String indDesmama = "N";
		String indTransferido = "N";
		int aniCodigo = 0;
		int refGrupo = 0;
		String tpGrupo = "";
		

		if(mAnimal!=null){
			aniCodigo = mAnimal.getAniCodigo();
			// A single animal gets one row keyed by its code, with group reference 0 and an empty
			// group type.
			mWeigthDao.addWeight(dtAtual, peso, indDesmama, aniCodigo, indTransferido, refGrupo, tpGrupo);
		}else if(mGrupoAnimais.getAnimal().isEmpty()){
			refGrupo = mGrupoAnimais.getRefGroup();
			tpGrupo = mGrupoAnimais.getTpGroup();
			mWeigthDao.addWeight(dtAtual, peso, indDesmama, aniCodigo, indTransferido, refGrupo, tpGrupo);
			
			
			 AnimalDao animalDao = new AnimalDao(getBaseContext());

			 List<Integer> listIdsAnimaisByGroup = animalDao.listIdsAnimaisByGroup(GlobalClass.getProCodigo(), refGrupo, tpGrupo);
             List<Animal> listByIds = animalDao.listByIds(listIdsAnimaisByGroup);
             
             int contador = 0;
             
             for(Animal animal: listByIds){
            	contador =  contador + animal.getQuantidade();
             }

             // Average over all loaded head. For example, a total of 600 for animals with
             // quantities 2 and 4 gives 6 head and 100 each, so the updates are 200 and 400.
             final double pesoMedio = Double.parseDouble(peso)/contador;

             for(final Animal animal: listByIds){
            	 mWeigthDao.updatePesoAnimal(animal.getAniCodigo(), animal.getQuantidade()*pesoMedio);
             }

			
		}else{
			
			// Each loaded animal gets its own row carrying its share of the entered total: the
			// average over the group's head count times its own quantity.
			for(Animal animalAux: mGrupoAnimais.getAnimal()){
				// For example, a total of 600, a group count of 6 and an animal quantity of 2 give
				// the row weight "200.0".
				mWeigthDao.addWeight(dtAtual, String.valueOf(Double.parseDouble(peso) / mGrupoAnimais.getQtAnimal() * animalAux.getQuantidade()), indDesmama, animalAux.getAniCodigo(), indTransferido, refGrupo, tpGrupo);
			}
			
		}
	}
 
    ///
    /// Método para selecionar a data
    ///
	public void showDataDatePickerDialog(View v) {
	    DatePickerFragment newFragment = new DatePickerFragment();
	    newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {	
				// DatePicker months are zero-based, so 1 is added before formatting. For example,
				// March arrives as 2 and is written as 3.
				mEtData.setText(Util.formatDate(day, month+1, year));
				
			}
		});
	    newFragment.show(getFragmentManager(), "datePickerData");
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
               retorno = true;
                break;

            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }

        return retorno;
    }

}
