/*
 * Records an exam for either one animal or a group of animals, both read from the intent; the
 * animal takes precedence when present. The exam date starts as today. The save button's listener
 * validates the form, builds a new Exame, stores it with send flag "N" and closes the screen. Each
 * of the two date fields has its own picker dialog, which writes the chosen date back into that
 * field.
 */
package com.brivovo.a3mobile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovo.a3mobile.data.ExameDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Exame;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.Util;

public class ActivityExame extends AppCompatActivity {

	private Animal mAnimal;
	/**
	 * Used only when mAnimal is null, both for the toolbar title and for the exam's group
	 * reference and type.
	 */
	private Group mGrupoAnimais;
	private ExameDao mExameDao;

	private EditText mEtData;
	private EditText mEtDataValidade;
	private EditText mEtObs;
	private Button mBtnSalvar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exame);

		mExameDao = new ExameDao(getBaseContext());

		mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
		mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

		setReferences();
        // Must follow setReferences, because the listener is attached to the button found there.
        setActions();
		initToolbar();

		// Default exam date; the validity date and the notes start empty.
		mEtData.setText(Util.getCurrentDateFormated());
	}

	public void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		Util.setActionBarTitle(actionBar, mAnimal, mGrupoAnimais);
	}

	private void setReferences() {
		mBtnSalvar = (Button) findViewById(R.id.bt_examinar_salvar);
		mEtData = (EditText) findViewById(R.id.et_exame_data);
		mEtDataValidade = (EditText) findViewById(R.id.et_exame_data_validade);
		mEtObs = (EditText) findViewById(R.id.et_exame_obs);
	}

    private void setActions() {
        mBtnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    saveExame();
                    Toast.makeText(getBaseContext(), "Exame salvo com sucesso", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
            }
        });
    }

	private boolean validateFields() {
		boolean error = false;

		// Every check runs even after an earlier failure; the last argument is true only while no
		// check has failed yet.
		error |= !Validation.validateEditTextForDateAndNullability(mEtData, !error);
		// The validity date is checked only for format, so unlike the exam date it may be left
		// blank.
		error |= !Validation.validateEditTextForDate(mEtDataValidade, !error);
		// Notes are required and must be between 1 and 400 characters.
		error |= !Validation.validateEditTextForStringAndNullability(mEtObs, 1, 400, !error);

		return !error;
	}

	private void saveExame() {
		String data = mEtData.getText().toString().trim();
		String dataValidade = mEtDataValidade.getText().toString().trim();
		String obs =  mEtObs.getText().toString().trim();

		Exame exame = new Exame();
		// Only one target is set on an exam: an animal gets just its aniCodigo, and otherwise the
		// group must be present for its reference and type.
		if (mAnimal != null) {
			exame.setAniCodigo(mAnimal.getAniCodigo());
		} else {
			exame.setRefGrupo(mGrupoAnimais.getRefGroup());
			exame.setTpGrupo(mGrupoAnimais.getTpGroup());
		}
		exame.setExaData(data);
		exame.setExaDataValidade(dataValidade);
		exame.setExaObs(obs);
		// A new exam always starts with send flag "N".
		exame.setExaSnSendOk("N");

		mExameDao.save(exame);
	}

	public void showDataDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// DatePicker months are zero-based, hence the +1; for example, January arrives as
				// 0 and is formatted as 1.
				mEtData.setText(Util.formatDate(day, month + 1, year));
			}
		});
		newFragment.show(getFragmentManager(), "datePickerData");
	}

	public void showDataValidadePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				mEtDataValidade.setText(Util.formatDate(day, month + 1, year));
			}
		});
		// This tag is distinct from the exam-date picker's, so the two fragments stay apart in the
		// fragment manager.
		newFragment.show(getFragmentManager(), "datePickerDataValidade");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok;
		int id = item.getItemId();

		switch (id) {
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
