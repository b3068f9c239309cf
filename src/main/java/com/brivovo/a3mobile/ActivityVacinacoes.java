/*
 * Records a vaccination or medication for one animal or a group of animals: date, vaccine chosen
 * from the selected property's list, dose, expiry date and notes. onCreate reads the animal and
 * group extras, binds the views, fills the vaccine picker and sets the application date to today.
 * The save button validates the form, builds a Vacinacoes in saveVacinacoes, stores it through
 * VacinacoesDao and closes the screen. Two separate date pickers write to the application date
 * field and the expiry date field.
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
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.Vacina;
import com.brivovo.a3mobile.data.VacinaDao;
import com.brivovo.a3mobile.data.Vacinacoes;
import com.brivovo.a3mobile.data.VacinacoesDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.Util;

import java.math.BigDecimal;
import java.util.List;

public class ActivityVacinacoes extends AppCompatActivity {

    /**
     * The DAOs are created in onCreate; PropriedadeDao supplies the property code that filters the
     * vaccine list.
     */
    private VacinacoesDao mVacinacoesDao;
    private VacinaDao mVacinaDao;
    private PropriedadeDao mPropriedadeDao;

    private EditText mEtData;
    private EditText mEtDose;
    private EditText mEtDataValidade;
    private EditText mEtObs;

    private ClickToSelectEditText<Vacina> mCsMedicamentos;

    /**
     * When non-null, the record is tied to this animal; otherwise the group's reference and type
     * are used.
     */
    private Animal mAnimal;

    private Group mGrupoAnimais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacinacoes);

        mVacinacoesDao = new VacinacoesDao(getBaseContext());
        mVacinaDao = new VacinaDao(getBaseContext());
        mPropriedadeDao = new PropriedadeDao(getBaseContext());

        // The animal extra may be absent and give null; saveVacinacoes then reads the group extra.
        mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

        // setReferences runs first so the later calls and the date default find their views
        // assigned.
        setReferences();
        setActions();
        initToolbar();
        populateCsMedicamentos();

        mEtData.setText(Util.getCurrentDateFormated());

    }

    private void populateCsMedicamentos() {
        // Only the vaccines of the currently selected property fill the picker.
        List<Vacina> vacinas = mVacinaDao.list(mPropriedadeDao.getProSelecionada().getProCodigo());
        mCsMedicamentos.setItems(vacinas);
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
        mEtData = (EditText) findViewById(R.id.et_data);
        // The cast to the generic picker type is unchecked; the layout view must hold Vacina
        // items.
        mCsMedicamentos = (ClickToSelectEditText<Vacina>) findViewById(R.id.cs_medicamento);
        mEtDose = (EditText) findViewById(R.id.et_dose);
        mEtDataValidade = (EditText) findViewById(R.id.et_data_validade);
        mEtObs = (EditText) findViewById(R.id.et_observacoes);
    }

    private void setActions() {

    }

    public void btnSalvarClick(View view) {
        boolean valid = validateFields();
        if(valid) {
            // Save, toast and back happen only when validateFields returns true.
            saveVacinacoes();
            Toast.makeText(getBaseContext(), "Medicação efetuada com sucesso", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Método que faz a validação do formuário com regras de negócios, não vai deixar salvar
     * um formulário inválido.
     */
    private boolean validateFields() {
        boolean valid = true;

        boolean error = false;

        // Each result is OR-ed into error so all five checks run; the last argument is true until
        // an earlier check has failed.
        error |= !Validation.validateEditTextForDateAndNullability(mEtData, valid & !error);
        // The dose must be a decimal within "0" to "999.99".
        error |= !Validation.validateEditTextForDecimalAndNullability(mEtDose, "0", "999.99", valid & !error);
        // A vaccine must be selected; its item id becomes the vaccine code at save time.
        error |= !Validation.validateClickToSelectEditTextForNullability(mCsMedicamentos);
        // The expiry date uses validateEditTextForDate, not the AndNullability variant used for
        // the application date above.
        error |= !Validation.validateEditTextForDate(mEtDataValidade, valid & !error);
        // The notes use a length range of 0 to 200, so a lower bound of zero is passed.
        error |= !Validation.validateEditTextForString(mEtObs, 0, 200, valid & !error);

        return !error;
    }

    private void saveVacinacoes() {
        String data = mEtData.getText().toString().trim();
        int vacCodigo = (int) mCsMedicamentos.getSelectedItemId();
        // The dose is parsed at once; new BigDecimal would throw on text that failed the decimal
        // check.
        BigDecimal vaciQtdDose = new BigDecimal(mEtDose.getText().toString().trim());
        // The expiry date and notes are stored as trimmed strings, with no parsing.
        String dataValidade = mEtDataValidade.getText().toString().trim();
        String obs = mEtObs.getText().toString().trim();

        Vacinacoes v = new Vacinacoes();

        // The animal code is stored when an animal was passed; otherwise the group reference and
        // type are.
        if(mAnimal != null) {
            v.setAniCodigo(mAnimal.getAniCodigo());
        } else {
            v.setRefGrupo(mGrupoAnimais.getRefGroup());
            v.setTpGrupo(mGrupoAnimais.getTpGroup());
        }

        v.setVaciData(data);
        v.setVacCodigo(vacCodigo);
        v.setVaciQtdDose(vaciQtdDose);
        v.setVaciDataValidade(dataValidade);
        v.setVaciObs(obs);

        // The record goes to the DAO only after every field has been set.
        mVacinacoesDao.save(v);
    }

    public void showDataDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The month is zero-based in DatePicker; the pre-increment turns January, which
                // arrives as 0, into 1.
                mEtData.setText(Util.formatDate(day, ++month, year));
            }
        });
        newFragment.show(getFragmentManager(), "datePickerData");
    }

    public void showDataValidadePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Same conversion as the application date, but the result goes to the expiry date
                // field.
                mEtDataValidade.setText(Util.formatDate(day, ++month, year));
            }
        });
        // A tag different from the application date picker's keeps the two fragments apart in the
        // fragment manager.
        newFragment.show(getFragmentManager(), "datePickerDataValidade");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The home arrow acts as back; other menu items go to the superclass.
            case android.R.id.home: {
                onBackPressed();
                handled = true;
            } break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
