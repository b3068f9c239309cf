/*
 * Edits the single coverage record (Cobertura) of one animal passed in through the launching
 * Intent, then stores it and updates that animal's coverage status code. onCreate wires views and
 * listeners, fills the selectors and loads the animal's existing record, if any. It copies that
 * record's values into the form and only then decides which field blocks are shown, because the
 * visibility rules read the current selections. Picking a coverage type, exam type or birth status
 * re-runs the matching visibility rule. The save button validates, writes the record through
 * CoberturaDao, derives the animal status and closes the screen; a restart relaunches the activity
 * so the form is reloaded.
 */
package com.brivovo.a3mobile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivovo.a3mobile.components.cs.ClickToSelectEditText;
import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.CoberturaDao;
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.Vacina;
import com.brivovo.a3mobile.data.VacinaDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.StatusParicao;
import com.brivovo.a3mobile.util.TipoCobertura;
import com.brivovo.a3mobile.util.TipoExameCobertura;
import com.brivovo.a3mobile.util.TipoProcedimentoCobertura;
import com.brivovo.a3mobile.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance builds its own DAOs from the base context and binds one form to mCoberturaAtual.
 */
public class ActivityCobertura extends AppCompatActivity {

	private CoberturaDao mCoberturaDao;
	private AnimalDao mAnimalDao;
	private VacinaDao mVacinaDao;
	private PropriedadeDao mPropriedadeDao;
	private Animal mAnimal;
	/**
	 * Stays null while no record exists for the animal; null means insert mode in saveCobertura
	 * and also decides which blocks and menu items appear.
	 */
	private Cobertura mCoberturaAtual;

	private EditText mEtData;
	private EditText mEtPai;
	private EditText mEtObservacoes;
	private EditText mEtDataExame;
	private EditText mEtQuantidade;
	private EditText mEtDataParto;
	private EditText mEtPesoParto;
	private EditText mEtIndiceCorp;

	private ClickToSelectEditText<Vacina> mCsEstoqueSemem;
	private ClickToSelectEditText<TipoCobertura> mCsTipoCobertura;
	private ClickToSelectEditText<TipoExameCobertura> mCsTipoExame;
	private ClickToSelectEditText<StatusParicao> mCsStatusParicao;
	private ClickToSelectEditText<TipoProcedimentoCobertura> mCsTipoProcedimento;

	/**
	 * Each of these layouts groups one optional field and is shown or hidden as a unit by the
	 * configVisibility methods.
	 */
	private LinearLayout mLlBlocoSemen;
	private LinearLayout mLlBlocoSemenQuantidade;
	private LinearLayout mLlBlocoDataExame;
	private LinearLayout mLlBlocoStatusParicao;
	private LinearLayout mLlBlocoDataParto;
	private LinearLayout mLlBlocoPesoParto;
	private LinearLayout mLlBlocoIndiceCorp;
	private LinearLayout mLlBlocoProcedimento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cobertura);

		mCoberturaDao = new CoberturaDao(getBaseContext());
		mVacinaDao = new VacinaDao(getBaseContext());
		mPropriedadeDao = new PropriedadeDao(getBaseContext());
		mAnimalDao = new AnimalDao(getBaseContext());

		// The caller must put the Animal under this key, because its code is read right away to
		// load the record and onCreate fails without it.
		mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");

		setReferences();
		setActions();
		initToolbar();
		populateCsSemen();
		mCsStatusParicao.setItems(StatusParicao.listAll());
		mCsTipoCobertura.setItems(TipoCobertura.listAll());
		mCsTipoExame.setItems(TipoExameCobertura.listAll());
		mCsTipoProcedimento.setItems(TipoProcedimentoCobertura.listAll());

		// Loaded after the selectors have their items, so setValores can select entries by id.
		mCoberturaAtual = mCoberturaDao.getByAnimal(mAnimal.getAniCodigo());

		// Must run before configVisibility, since the visibility rules read the ids selected here.
		setValores();
		configVisibility();
	}

	private void populateCsSemen() {
		// The semen stock list is limited to the currently selected property, so a property must
		// be selected before this screen opens.
		List<Vacina> vacinas = mVacinaDao.listSemen(mPropriedadeDao.getProSelecionada().getProCodigo());
		if (vacinas == null) {
			vacinas = new ArrayList<>();
		}
		// Default entry for semen not tracked in stock
		Vacina padrao = new Vacina();
		// Id -1 marks the default entry; saving while it is selected stores -1 as vacCodigo.
		padrao.setVacCodigo(-1);
		padrao.setVacDescricao("Padrão (sem controle de estoque)");
		
		// Put at index 0 so the default comes first, ahead of the stock items.
		vacinas.add(0, padrao);
		mCsEstoqueSemem.setItems(vacinas);
	}

	public void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// The title is built from the animal, so mAnimal must already be read from the Intent
		// before this call.
		Util.setActionBarTitle(actionBar, mAnimal, null);
	}

	/**
	 * Generic casts are unchecked; each id must refer to a view of the matching type in
	 * activity_cobertura.
	 */
	private void setReferences() {
		mEtData = (EditText) findViewById(R.id.et_data);
		mEtPai = (EditText) findViewById(R.id.et_pai);
		mEtObservacoes = (EditText) findViewById(R.id.et_observacoes);
		mEtDataExame = (EditText) findViewById(R.id.et_data_exame);
		mCsEstoqueSemem = (ClickToSelectEditText<Vacina>) findViewById(R.id.cs_estoque_semem);
		mCsTipoCobertura = (ClickToSelectEditText<TipoCobertura>) findViewById(R.id.cs_tipo_cobertura);
		mCsTipoExame = (ClickToSelectEditText<TipoExameCobertura>) findViewById(R.id.cs_tipo_exame);
		mCsStatusParicao = (ClickToSelectEditText<StatusParicao>) findViewById(R.id.cs_status_paricao);
		mCsTipoProcedimento = (ClickToSelectEditText<TipoProcedimentoCobertura>) findViewById(R.id.cs_procedimento);
		mEtQuantidade = (EditText) findViewById(R.id.et_quantidade_semem);
		mEtDataParto = (EditText) findViewById(R.id.et_data_parto);
		mEtPesoParto = (EditText) findViewById(R.id.et_peso_parto);
		mEtIndiceCorp = (EditText) findViewById(R.id.et_indice_corp);

		mLlBlocoSemen = (LinearLayout) findViewById(R.id.ll_bloco_semen);
		mLlBlocoSemenQuantidade = (LinearLayout) findViewById(R.id.ll_bloco_semen_quantidade);
		mLlBlocoDataExame = (LinearLayout) findViewById(R.id.ll_bloco_data_exame);
		mLlBlocoStatusParicao = (LinearLayout) findViewById(R.id.ll_bloco_status_paricao);
		mLlBlocoDataParto = (LinearLayout) findViewById(R.id.ll_bloco_data_parto);
		mLlBlocoPesoParto = (LinearLayout) findViewById(R.id.ll_bloco_peso_parto);
		mLlBlocoIndiceCorp = (LinearLayout) findViewById(R.id.ll_bloco_indice_corp);
		mLlBlocoProcedimento = (LinearLayout) findViewById(R.id.ll_bloco_procedimento);
	}

	/**
	 * A new record gets only three defaults: today's date, coverage type 1 (semen blocks hidden)
	 * and exam type 0 (exam date hidden).
	 */
	private void setValores() {
		if (mCoberturaAtual == null) {
			mEtData.setText(Util.getCurrentDateFormated());
			mCsTipoCobertura.setSelectedItemById(1L);
			mCsTipoExame.setSelectedItemById(0L);
		} else {
			// Decimal fields go through nullSafeGetBigDecimal so the form can show records whose
			// amounts are null.
			mEtData.setText(mCoberturaAtual.getCobData());
			mCsTipoCobertura.setSelectedItemById(mCoberturaAtual.getCobTipo());
			mEtPai.setText(mCoberturaAtual.getCodAniPai());
			mEtObservacoes.setText(mCoberturaAtual.getCobObs());
			mCsTipoExame.setSelectedItemById(mCoberturaAtual.getCobIndToque());
			mEtDataExame.setText(mCoberturaAtual.getCobDataToque());
			mCsEstoqueSemem.setSelectedItemById(mCoberturaAtual.getVacCodigo());
			mCsStatusParicao.setSelectedItemById(mCoberturaAtual.getCobIndStatus());
			mEtQuantidade.setText(Util.nullSafeGetBigDecimal(mCoberturaAtual.getCobQtdSaida()));
			mEtDataParto.setText(mCoberturaAtual.getCobDataParto());
			mEtPesoParto.setText(Util.nullSafeGetBigDecimal(mCoberturaAtual.getCobPesoParto()));
			mEtIndiceCorp.setText(Util.nullSafeGetBigDecimal(mCoberturaAtual.getCobIndiceCorp()));
			mCsTipoProcedimento.setSelectedItemById(mCoberturaAtual.getCobIndProcedimento());
		}

	}

	/**
	 * These listeners only change block visibility; values typed into hidden fields stay in place
	 * and saveCobertura still reads them.
	 */
	private void setActions() {
		mCsTipoExame.setOnItemSelectedListener(new ClickToSelectEditText.OnItemSelectedListener<TipoExameCobertura>() {
			@Override
			public void onItemSelectedListener(TipoExameCobertura item, int selectedIndex) {
				configVisibilityTipoExame(item.getId());
			}
		});

		mCsTipoCobertura.setOnItemSelectedListener(new ClickToSelectEditText.OnItemSelectedListener<TipoCobertura>() {
			@Override
			public void onItemSelectedListener(TipoCobertura item, int selectedIndex) {
				configVisibilityTipoCobertura(item.getId());
			}
		});

		mCsStatusParicao.setOnItemSelectedListener(new ClickToSelectEditText.OnItemSelectedListener<StatusParicao>() {
			@Override
			public void onItemSelectedListener(StatusParicao item, int selectedIndex) {
				// Status ids are long in the selector and narrowed to int for the visibility rule.
				configVisibilityDadosParto((int) item.getId());
			}
		});
	}

	/**
	 * Save button click handler; if validation fails, nothing is saved and the screen stays open.
	 */
	public void btnSalvarClick(View view) {
		if (validateFields()) {
			saveCobertura();
			Toast.makeText(getBaseContext(), "Operação realizada com sucesso!", Toast.LENGTH_LONG).show();
			// Closes the screen after the toast and returns to the caller.
			this.onBackPressed();
		}
	}

	/**
	 * Runs every check even after one fails, so all fields are checked; the last argument of each
	 * check is true only while no earlier check has failed.
	 */
	private boolean validateFields() {
		boolean result = true;
		boolean error = false;
		error |= !Validation.validateEditTextForDateAndNullability(mEtData, !error);
		error |= !Validation.validateClickToSelectEditTextForNullability(mCsTipoCobertura);
		// The sire field is required, 1 to 30 characters; notes are optional, up to 200
		// characters.
		error |= !Validation.validateEditTextForStringAndNullability(mEtPai, 1, 30, !error);
		error |= !Validation.validateEditTextForString(mEtObservacoes, 0, 200, !error);
		error |= !Validation.validateClickToSelectEditTextForNullability(mCsTipoExame);
		error |= !Validation.validateEditTextForDate(mEtDataExame, !error);
		error |= !Validation.validateEditTextForDecimal(mEtQuantidade, "0", "999.99", !error);
		// Birth date becomes required only for birth status 1 or 2, the same ids that show the
		// birth blocks.
		if (mCsStatusParicao.getSelectedItemId() == 1L
				|| mCsStatusParicao.getSelectedItemId() == 2L) {
			error |= !Validation.validateEditTextForDateAndNullability(mEtDataParto, !error);
		}
		// The exam date is checked again as required for exam type 1 or 2, the ids that show its
		// block.
		if (mCsTipoExame.getSelectedItemId() == 1L
				|| mCsTipoExame.getSelectedItemId() == 2L) {
			error |= !Validation.validateEditTextForDateAndNullability(mEtDataExame, !error);
		}
		return error ? false : result;
	}

	/**
	 * Copies every form field into the record, saves it, then derives the animal's status code
	 * from the saved exam type and birth status. For example, exam type 1 with status 0 gives "P",
	 * status 1 or 2 gives "L", and exam type 0 with status 0 gives "C".
	 */
	private void saveCobertura() {
		// Maps the birth status to the animal's coverage status code
		Map<Integer, String> mapStatus = new HashMap<>();
		mapStatus.put(0, "C");
		mapStatus.put(1, "L");
		mapStatus.put(2, "L");
		mapStatus.put(3, "");

		// An id of -1 here means the default entry added by populateCsSemen.
		int vacCodigo = (int) mCsEstoqueSemem.getSelectedItemId();
		BigDecimal qtSemem = Util.nullSafeConvertBigDecimal(mEtQuantidade.getText().toString());
		BigDecimal pesoParto = Util.nullSafeConvertBigDecimal(mEtPesoParto.getText().toString());
		BigDecimal indiceCorp = Util.nullSafeConvertBigDecimal(mEtIndiceCorp.getText().toString());

		// A null record means insert; the new Cobertura is kept in mCoberturaAtual, so this screen
		// treats it as existing from then on.
		boolean isInsert = false;
		if (mCoberturaAtual == null) {
			mCoberturaAtual = new Cobertura();
			isInsert = true;
		}

		mCoberturaAtual.setAniCodigo(mAnimal.getAniCodigo());
		mCoberturaAtual.setProCodigo(mAnimal.getProCodigo());
		mCoberturaAtual.setCobData(mEtData.getText().toString().trim());
		mCoberturaAtual.setCobTipo((int) mCsTipoCobertura.getSelectedItemId());
		mCoberturaAtual.setCodAniPai(mEtPai.getText().toString().trim());
		mCoberturaAtual.setCobObs(mEtObservacoes.getText().toString().trim());
		mCoberturaAtual.setCobIndToque((int) mCsTipoExame.getSelectedItemId());
		mCoberturaAtual.setCobDataToque(mEtDataExame.getText().toString().trim());
		mCoberturaAtual.setVacCodigo(vacCodigo);
		mCoberturaAtual.setCobQtdSaida(qtSemem);
		mCoberturaAtual.setCobDataParto(mEtDataParto.getText().toString());
		mCoberturaAtual.setCobPesoParto(pesoParto);
		mCoberturaAtual.setCobIndiceCorp(indiceCorp);
		// The send flag is reset to "N" on every save, for inserts and updates alike.
		mCoberturaAtual.setCobSnSendOk("N");
		
		// On insert the status and procedure blocks are hidden, so both values are stored as 0
		// rather than read from the selectors.
		if (isInsert) {
			mCoberturaAtual.setCobIndStatus(0);
			mCoberturaAtual.setCobIndProcedimento(0);
		} else {
			mCoberturaAtual.setCobIndStatus((int) mCsStatusParicao.getSelectedItemId());
			mCoberturaAtual.setCobIndProcedimento((int) mCsTipoProcedimento.getSelectedItemId());
		}

		// The record is saved first; the status derivation below reads the values just set on
		// mCoberturaAtual.
		mCoberturaDao.save(mCoberturaAtual);

		String status;

		// Exam type 1 with status 0 takes priority over the map, which would otherwise give "C"
		// for status 0.
		if (mCoberturaAtual.getCobIndToque() == 1
				&& mCoberturaAtual.getCobIndStatus() == 0) {
			status = "P";
		} else {
			status = mapStatus.get(mCoberturaAtual.getCobIndStatus());
		}

		// The animal row is updated separately from the coverage row, using the animal code just
		// copied onto the record.
		mAnimalDao.updateStatusCoberturaAnimal(mCoberturaAtual.getAniCodigo(), status);
	}

	/**
	 * Date picker for the coverage date; DatePicker months are zero-based, so the +1 makes, for
	 * example, month 0 into 1 before formatting.
	 */
	public void showDataDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				mEtData.setText(Util.formatDate(day, month + 1, year));
			}
		});
		newFragment.show(getFragmentManager(), "datePickerData");
	}

	public void show2cobDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			}
		});
		newFragment.show(getFragmentManager(), "datePickerData");
	}

	/**
	 * Same pattern for the exam date, with its own fragment tag.
	 */
	public void showDataExameDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				mEtDataExame.setText(Util.formatDate(day, month + 1, year));
			}
		});
		newFragment.show(getFragmentManager(), "datePickerDataExame");
	}

	/**
	 * Same pattern for the birth date, with its own fragment tag.
	 */
	public void showDataPartoDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				mEtDataParto.setText(Util.formatDate(day, month + 1, year));
			}
		});
		newFragment.show(getFragmentManager(), "datePickerDataParto");
	}

	/**
	 * Applies all four rules from the current selections; it runs once at startup, and after that
	 * the listeners keep the blocks in step.
	 */
	private void configVisibility() {
		configVisibilityTipoCobertura(mCsTipoCobertura.getSelectedItemId());
		configVisibilityTipoExame(mCsTipoExame.getSelectedItemId());
		configVisibilityStatusParicao();
		configVisibilityDadosParto((int) mCsStatusParicao.getSelectedItemId());
	}

	/**
	 * Coverage types 1 and 2 hide both semen blocks; any other id shows them.
	 */
	private void configVisibilityTipoCobertura(long tipoCob) {
		if (tipoCob == 1L || tipoCob == 2L) {
			mLlBlocoSemen.setVisibility(LinearLayout.GONE);
			mLlBlocoSemenQuantidade.setVisibility(LinearLayout.GONE);
		} else {
			mLlBlocoSemen.setVisibility(LinearLayout.VISIBLE);
			mLlBlocoSemenQuantidade.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * The exam date block is shown only for exam ids 1 and 2.
	 */
	private void configVisibilityTipoExame(long tipoExame) {
		if (tipoExame == 1L || tipoExame == 2L) {
			mLlBlocoDataExame.setVisibility(LinearLayout.VISIBLE);
		} else {
			mLlBlocoDataExame.setVisibility(LinearLayout.GONE);
		}
	}
	
	/**
	 * One flag drives all four birth blocks: status 1 or 2 shows them, and any other id, for
	 * example 0, hides them.
	 */
	private void configVisibilityDadosParto(int statusParicao) {
		int visib;
		if (statusParicao == 1 || statusParicao == 2) {
			visib = LinearLayout.VISIBLE;
		} else {
			visib = LinearLayout.GONE;
		}
		mLlBlocoDataParto.setVisibility(visib);
		mLlBlocoPesoParto.setVisibility(visib);
		mLlBlocoIndiceCorp.setVisibility(visib);
		mLlBlocoProcedimento.setVisibility(visib);
	}

	/**
	 * The birth status selector appears only for an existing record, which matches new records
	 * being saved with status 0.
	 */
	private void configVisibilityStatusParicao() {
		mLlBlocoStatusParicao.setVisibility(mCoberturaAtual != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.seg_cob:
				Toast.makeText(this.getBaseContext(), "Segunda Monta", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getApplicationContext(), ActivityCoberturaN2.class);
				intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
				startActivity(intent);
				break;
			case android.R.id.home:
				this.onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (mCoberturaAtual != null) {
			if (mCoberturaAtual.getCobIndToque() == 0
					&& mCoberturaAtual.getCobIndStatus() == 0) {
				inflater.inflate(R.menu.menu_cobertura, menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		finish();
		startActivity(getIntent());
	}
}
