/*
 * Records the sale of one animal or of a group of animals passed in the launching intent, using a
 * form for date, reference code, buyer, weight and prices. onCreate creates the DAOs, reads the
 * intent extras, binds the views, attaches listeners and fills the buyer picker, then sets the
 * date to today. The save button runs validateFields and, only if it passes, saveSaidaAnimal
 * builds a SaidaAnimal, stores it through SaidaAnimalDao and the screen closes. A switch turns on
 * per-kilogram pricing, which shows the yield and price-per-kg fields and adds them to validation
 * and saving.
 */
package com.brivovo.a3mobile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.brivovo.a3mobile.components.cs.ClickToSelectEditText;
import com.brivovo.a3mobile.data.Contato;
import com.brivovo.a3mobile.data.ContatoDao;
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.SaidaAnimal;
import com.brivovo.a3mobile.data.SaidaAnimalDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.Util;

import java.math.BigDecimal;
import java.util.List;

public class ActivitySaidaAnimal extends AppCompatActivity {

    /**
     * Each DAO is built in onCreate from the base context; the contact DAO fills the buyer picker
     * and the property DAO supplies the selected property code at save time.
     */
    private SaidaAnimalDao mSaidaAnimalDao;
    private PropriedadeDao mPropriedadeDao;
    private ContatoDao mContatoDao;

    /**
     * View fields are null until setReferences runs in onCreate.
     */
    private EditText mEtData;
    private EditText mEtCodigoReferencia;
    private EditText mEtPeso;
    private Switch mSwCalculoPorPeso;
    private EditText mEtAproveitamento;
    private EditText mEtValorKg;
    private EditText mEtValorUnitario;
    private EditText mEtValorTotal;

    private ClickToSelectEditText<Contato> mCsComprador;

    /**
     * Only one of these drives the save: when mAnimal is non-null its code is stored, otherwise
     * the group's reference and type are.
     */
    private Animal mAnimal;
    private Group mGrupoAnimais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saida_animal);

        mSaidaAnimalDao = new SaidaAnimalDao(getBaseContext());
        mPropriedadeDao = new PropriedadeDao(getBaseContext());
        mContatoDao = new ContatoDao(getBaseContext());

        // The animal extra may be absent and give null here; saveSaidaAnimal then reads the group
        // extra instead, so a launch needs at least one of the two.
        mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

        // setReferences has to come first, because setActions, initToolbar, populateCsComprador
        // and the date default below all use the view fields it assigns.
        setReferences();
        setActions();
        initToolbar();
        populateCsComprador();

        // The date starts as today and can be replaced through showDataDatePickerDialog.
        mEtData.setText(Util.getCurrentDateFormated());
    }

    private void populateCsComprador() {
        // Every contact from ContatoDao is offered as a buyer, with no filter by property.
        List<Contato> contatos = mContatoDao.list();
        mCsComprador.setItems(contatos);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The title comes from whichever of the animal or group was passed in.
        Util.setActionBarTitle(actionBar, mAnimal, mGrupoAnimais);
    }

    private void setReferences() {
        mEtData = (EditText) findViewById(R.id.et_data);
        mEtCodigoReferencia = (EditText) findViewById(R.id.et_codigo_referencia);
        mEtPeso = (EditText) findViewById(R.id.et_peso);
        mEtAproveitamento = (EditText) findViewById(R.id.et_aproveitamento);
        mEtValorKg = (EditText) findViewById(R.id.et_valor_kg);
        mEtValorUnitario = (EditText) findViewById(R.id.et_valor_unitario);
        mEtValorTotal = (EditText) findViewById(R.id.et_valor_total);

        // The cast to the generic picker type is unchecked; the layout view must really be a
        // ClickToSelectEditText holding Contato items.
        mCsComprador = (ClickToSelectEditText<Contato>) findViewById(R.id.cs_comprador);
        mSwCalculoPorPeso = (Switch) findViewById(R.id.sw_calculo_por_peso);
    }

    private void setActions() {
        // The listener only shows or hides the two fields and leaves their text as it is;
        // validateFields and saveSaidaAnimal check the switch again themselves.
        mSwCalculoPorPeso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                if(on) {
                    mEtAproveitamento.setVisibility(View.VISIBLE);
                    mEtValorKg.setVisibility(View.VISIBLE);
                } else {
                    mEtAproveitamento.setVisibility(View.GONE);
                    mEtValorKg.setVisibility(View.GONE);

                }
            }
        });

        // Each of the three fields gets its own watcher instance, but they all run the same logic,
        // so editing any one of them triggers the check.
        mEtPeso.addTextChangedListener(new PesoEValorWatcher());
        mEtValorKg.addTextChangedListener(new PesoEValorWatcher());
        mEtAproveitamento.addTextChangedListener(new PesoEValorWatcher());
    }

    /**
     * Watches weight, price per kg and yield, and runs calcular after an edit.
     */
    private class PesoEValorWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.i("PESO_E_VALOR", "Valores alterados!");
            // calcular parses all three fields with new BigDecimal, which throws
            // NumberFormatException on empty or non-numeric text, so it may only run when
            // hasAllFiedsToCalc returns true.
            if(hasAllFiedsToCalc()) {
                calcular();
            }
        }
    }

    public void btnSalvarClick(View view) {
        boolean valid = validateFields();
        if(valid) {
            saveSaidaAnimal();
            // The toast and onBackPressed run only after saveSaidaAnimal returns, so the screen
            // closes once the record has been passed to the DAO.
            Toast.makeText(getBaseContext(), "Venda efetuada com sucesso", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Método que faz a validação do formuário com regras de negócios, não vai deixar salavar
     * um formulário inválido.
     */
    private boolean validateFields() {
        boolean valid = true;

        boolean error = false;

        // A missing buyer shows an error on the picker here; the error flag itself is set by the
        // validateClickToSelectEditTextForNullability call below.
        Contato contato = mCsComprador.getSelectedItem();
        if(contato == null) {
            mCsComprador.setError("Selecione um item!");
        }

        // Each check's result is OR-ed into error, and |= always evaluates its right side, so
        // every field is still checked after one fails. The last argument, valid & !error, is true
        // until an earlier check has failed and false afterwards.
        error |= !Validation.validateEditTextForDateAndNullability(mEtData, valid & !error);
        // The reference code must have a length from 1 to 80.
        error |= !Validation.validateEditTextForStringAndNullability(mEtCodigoReferencia, 1, 80, valid & !error);
        error |= !Validation.validateClickToSelectEditTextForNullability(mCsComprador);
        // The decimal bounds are passed as strings, here "0" to "999999999.99".
        error |= !Validation.validateEditTextForDecimalAndNullability(mEtPeso, "0", "999999999.99", valid & !error);

        // Yield and price per kg are checked only with the switch on, the same condition under
        // which they are shown and saved.
        if(mSwCalculoPorPeso.isChecked()) {
            // Yield must be a whole number from 0 to 100.
            error |= !Validation.validateEditTextForIntegerAndNullability(mEtAproveitamento, 0, 100, valid & !error);
            error |= !Validation.validateEditTextForDecimalAndNullability(mEtValorKg, "0", "999999999.99", valid & !error);
        }

        // Unit value and total value are checked whatever the switch state.
        error |= !Validation.validateEditTextForDecimalAndNullability(mEtValorUnitario, "0", "999999999.99", valid & !error);

        error |= !Validation.validateEditTextForDecimalAndNullability(mEtValorTotal, "0", "999999999.99", valid & !error);

        return !error;
    }

    private boolean hasAllFiedsToCalc() {
        return  false;
    }

    private void calcular() {
        // Text is trimmed before parsing, so surrounding spaces do not reach the BigDecimal
        // constructor.
        String pPesoEmKg = mEtPeso.getText().toString().trim();
        String pAproveitamento = mEtAproveitamento.getText().toString().trim();
        String pValorKg = mEtValorKg.getText().toString().trim();

        BigDecimal pesoEmKg = new BigDecimal(pPesoEmKg);
        BigDecimal aproveitamento = new BigDecimal(pAproveitamento);
        BigDecimal valorKg = new BigDecimal(pValorKg);
        BigDecimal qtAnimais = new BigDecimal(1); // TODO: não sei para que serve aqui!

        // Only logs the parsed values; no field on the form is written.
        Log.i("CALCULO", "Valores para cálculo: pesoEmKg: " + pesoEmKg + ", aproveitamento: " + aproveitamento + ", valorKg: " + valorKg + ", qtAnimais: " + qtAnimais);
    }

    private void saveSaidaAnimal() {
        String data = mEtData.getText().toString().trim();
        String codigoReferencia = mEtCodigoReferencia.getText().toString().trim();
        String peso = mEtPeso.getText().toString().trim();
        String aproveitamento = mEtAproveitamento.getText().toString().trim();
        String valorKg = mEtValorKg.getText().toString().trim();
        String valorUnitario = mEtValorUnitario.getText().toString();
        String valorTotal = mEtValorTotal.getText().toString();

        // The selected item id is a long and is narrowed to int for the buyer code.
        int conCodigo = (int) mCsComprador.getSelectedItemId();


        SaidaAnimal saidaAnimal = new SaidaAnimal();

        // A single animal is stored by its code; otherwise the group reference and group type are
        // stored together.
        if(mAnimal != null) {
            saidaAnimal.setAniCodigo(mAnimal.getAniCodigo());
        } else {
            saidaAnimal.setRefGrupo(mGrupoAnimais.getRefGroup());
            saidaAnimal.setTpGrupo(mGrupoAnimais.getTpGroup());
        }

        saidaAnimal.setConCodigo(conCodigo);
        // The property code is taken from whatever property is selected when the save happens.
        saidaAnimal.setProCodigo(mPropriedadeDao.getProSelecionada().getProCodigo());
        // Every record saved here starts with the send flag set to "N".
        saidaAnimal.setSaiSnSendOk("N");

        saidaAnimal.setSaiData(data);
        saidaAnimal.setSaiNota(codigoReferencia);
        // new BigDecimal(peso) depends on the decimal check in validateFields having passed;
        // unparsable text would throw here.
        saidaAnimal.setSaiPesoKg(new BigDecimal(peso));

        if(mSwCalculoPorPeso.isChecked()) { // salva somente se for calculo por peso
            // Integer.parseInt depends on the integer check in validateFields, which runs under
            // the same switch condition.
            saidaAnimal.setSaiAproveitamento(Integer.parseInt(aproveitamento));
            saidaAnimal.setSaiPrecoKg(new BigDecimal(valorKg));
        }

        saidaAnimal.setSaiVlrUnitario(new BigDecimal(valorUnitario));
        saidaAnimal.setSaiVlrSaida(new BigDecimal(valorTotal));

        mSaidaAnimalDao.save(saidaAnimal);
    }

    public void showDataDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so the pre-increment turns them into 1 to 12;
                // March arrives as 2 and is formatted as 3.
                mEtData.setText(Util.formatDate(day, ++month, year));
            }
        });
        // The tag names this fragment in the fragment manager.
        newFragment.show(getFragmentManager(), "datePickerData");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar home arrow acts as back and counts as handled; every other item goes to
            // the superclass.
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
