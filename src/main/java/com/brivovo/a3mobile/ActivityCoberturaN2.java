/*
 * Records the N2 step of the cover (Cobertura) for the single animal passed in the intent, editing
 * the record the DAO already holds for that animal. onCreate binds the views, fills both pickers
 * and loads the current Cobertura before setValores copies it into the form, so that method always
 * sees bound widgets and a loaded record. Saving validates the fields, writes them into that same
 * Cobertura object, flags it "N", hands it back to CoberturaDao and closes the screen.
 */
package com.brivovo.a3mobile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.brivovo.a3mobile.util.SegCobertura;
import com.brivovo.a3mobile.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityCoberturaN2 extends AppCompatActivity {

	private Animal mAnimal;
	private CoberturaDao mCoberturaDao;
	private VacinaDao mVacinaDao;
	private PropriedadeDao mPropriedadeDao;
	private AnimalDao mAnimalDao;

	private EditText mEtData;
	private ClickToSelectEditText<Vacina> mCsEstoqueSememN2;
	private EditText mEtQuantidadeN2;
	private ClickToSelectEditText<SegCobertura> mCsCobIndN2;

	/**
	 * Loaded once in onCreate and then shared: setValores reads it to fill the form, and
	 * saveCoberturaN2 overwrites its fields and saves the same instance.
	 */
	private Cobertura mCoberturaAtual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cobertura_n2);

		mCoberturaDao = new CoberturaDao(getBaseContext());
		mVacinaDao = new VacinaDao(getBaseContext());
		mPropriedadeDao = new PropriedadeDao(getBaseContext());
		mAnimalDao = new AnimalDao(getBaseContext());

		// Required, because aniCodigo is read from it in onCreate with no null check.
		mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");

		setReferences();
		initToolbar();

		populateCsSemen();
		mCsCobIndN2.setItems(SegCobertura.listAll());

		// setValores uses this without a null check, so the DAO must return a record for every
		// animal that reaches this screen.
		mCoberturaAtual = mCoberturaDao.getByAnimal(mAnimal.getAniCodigo());

		setValores();
	}

	/**
	 * Populate the widget of selection for semen to be used on the cover
	 */
	private void populateCsSemen() {
		List<Vacina> vacinas = mVacinaDao.listSemen(
				mPropriedadeDao.getProSelecionada().getProCodigo());
		// A null result from the DAO becomes an empty list, so the default entry below can still
		// be inserted.
		if (vacinas == null) {
			vacinas = new ArrayList<>();
		}
		// Default option with code -1, inserted at index 0 so it is listed first; for example, two
		// semen entries from the DAO become three items with this one on top.
		Vacina padrao = new Vacina();
		padrao.setVacCodigo(-1);
		padrao.setVacDescricao("Padrão (sem controle de estoque)");
		vacinas.add(0, padrao);

		mCsEstoqueSememN2.setItems(vacinas);
	}

	public void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		Util.setActionBarTitle(actionBar, mAnimal, null);
	}

	private void setReferences() {
		mEtData = (EditText) findViewById(R.id.et_data_n2);
		mCsEstoqueSememN2 = (ClickToSelectEditText<Vacina>)
				findViewById(R.id.cs_estoque_semem_n2);
		mEtQuantidadeN2 = (EditText) findViewById(R.id.et_quantidade_semem_n2);
		mCsCobIndN2 = (ClickToSelectEditText<SegCobertura>) findViewById(R.id.cs_seg_monta);
	}

	private void setValores() {
		// With indicator 0 nothing is restored and only the date is prefilled with today; with 1
		// every field comes from the stored record; any other value leaves the form blank.
		if (mCoberturaAtual.getCobIndN2() == 0) {
			mEtData.setText(Util.getCurrentDateFormated());
		} else if (mCoberturaAtual.getCobIndN2() == 1) {
			mEtData.setText(mCoberturaAtual.getCobData());
			mCsEstoqueSememN2.setSelectedItemById(mCoberturaAtual.getVacCodigoN2());
			mEtQuantidadeN2.setText(Util.nullSafeGetBigDecimal(
					mCoberturaAtual.getCobQtdSaidaN2()));
			// The indicator itself is used as the SegCobertura id to select, so inside this branch
			// it always selects id 1.
			mCsCobIndN2.setSelectedItemById(mCoberturaAtual.getCobIndN2());
		}
	}

	public void btnSalvarClick(View view) {
		if (validateFields()) {
			saveCoberturaN2();
			Toast.makeText(getBaseContext(), "Operação realizada com sucesso!",
					Toast.LENGTH_LONG).show();
			onBackPressed();
		}
	}

	private boolean validateFields() {
		boolean error = false;

		// Every check runs even after a failure, so all fields get validated; the flag passed as
		// !error is true only while no earlier check has failed.
		error |= !Validation.validateEditTextForDateAndNullability(
				mEtData, !error);
		error |= !Validation.validateEditTextForDecimal(
				mEtQuantidadeN2, "0", "999.99", !error);
		error |= !Validation.validateClickToSelectEditTextForNullability(
				mCsCobIndN2);

		return !error;
	}

	private void saveCoberturaN2() {
		// Selected ids are narrowed to int for the Cobertura setters.
		int vacCodigoN2 = (int) mCsEstoqueSememN2.getSelectedItemId();
        int cobIndN2 = (int) mCsCobIndN2.getSelectedItemId();
        BigDecimal qtSememN2 = Util.nullSafeConvertBigDecimal(
                mEtQuantidadeN2.getText().toString());

		mCoberturaAtual.setAniCodigo(mAnimal.getAniCodigo());
		mCoberturaAtual.setProCodigo(mAnimal.getProCodigo());
		mCoberturaAtual.setCobData(mEtData.getText().toString().trim());
		mCoberturaAtual.setVacCodigoN2(vacCodigoN2);
		mCoberturaAtual.setCobQtdSaidaN2(qtSememN2);
		// The send flag is set to "N" on every save, including edits of an existing record.
		mCoberturaAtual.setCobSnSendOk("N");
        mCoberturaAtual.setCobIndN2(cobIndN2);

		mCoberturaDao.save(mCoberturaAtual);
	}

	public void showDataDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// DatePicker months are zero-based, so March arrives as 2 and is formatted as 3.
				mEtData.setText(Util.formatDate(day, month + 1, year));
			}
		});
		newFragment.show(getFragmentManager(), "datePickerData");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				ok = true;
				break;
			default:
				ok = super.onOptionsItemSelected(item);
		}
		return ok;
	}
}
