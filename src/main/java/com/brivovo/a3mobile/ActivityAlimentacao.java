/*
 * Records one feeding entry for either a single animal or a group of animals, using stock items of
 * the currently selected property. onCreate reads the animal and group extras, binds the views,
 * fills the stock selector and sets the date field to today. The save button validates the form,
 * builds an Alimentacao and stores it through AlimentacaoDao, then returns to the previous screen.
 * The date can also be changed through a date picker fragment.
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
import com.brivovo.a3mobile.data.Alimentacao;
import com.brivovo.a3mobile.data.AlimentacaoDao;
import com.brivovo.a3mobile.data.Estoque;
import com.brivovo.a3mobile.data.EstoqueDao;
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.Util;

import java.util.List;

public class ActivityAlimentacao extends AppCompatActivity {

    private EditText mEtData;
    private ClickToSelectEditText<Estoque> mCsEstoque;
    private EditText mEtQtSaida;
    private AlimentacaoDao mAlimentacaoDao;
    private EstoqueDao mEstoqueDao;
    private Animal mAnimal;
    private Group mGrupoAnimais;
    private PropriedadeDao mPropriedadeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alimentacao);

        mAlimentacaoDao = new AlimentacaoDao(getBaseContext());
        mEstoqueDao = new EstoqueDao(getBaseContext());
        mPropriedadeDao = new PropriedadeDao(getBaseContext());

        // The animal extra may be absent; when it is null, saveAlimentacao falls back to the group
        // extra read on the next line.
        mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

        // The views must be bound first, because populating the stock selector and setting the
        // date on the lines below both use these fields.
        setReferences();
        initToolbar();
        populateCsMedicamentos();
        mEtData.setText(Util.getCurrentDateFormated());
    }

    private void populateCsMedicamentos() {
        // Only stock belonging to the property returned by getProSelecionada is offered in the
        // selector.
        List<Estoque> estoques = mEstoqueDao.list(mPropriedadeDao.getProSelecionada().getProCodigo());
        mCsEstoque.setItems(estoques);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Util.setActionBarTitle(actionBar, mAnimal, mGrupoAnimais);
    }

    private void setReferences() {
        mEtData = (EditText) findViewById(R.id.et_data);
        mCsEstoque = (ClickToSelectEditText<Estoque>) findViewById(R.id.cs_produto);
        mEtQtSaida = (EditText) findViewById(R.id.et_qt_saida);
    }

    public void btnSalvarClick(View view) {
        if (validateFields()) {
            saveAlimentacao();
            Toast.makeText(getBaseContext(), "Alimentação efetuada com sucesso",
                    Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    private boolean validateFields() {
        boolean error = false;
        // The non-short-circuit |= runs every check, so each field gets validated even after an
        // earlier one fails. The second argument is true only while no earlier field has failed.
        error |= !Validation.validateEditTextForDateAndNullability(mEtData, !error);
        error |= !Validation.validateClickToSelectEditTextForNullability(mCsEstoque);
        // The quantity must be an integer between 1 and 999999999, using the bounds passed here.
        error |= !Validation.validateEditTextForIntegerAndNullability(mEtQtSaida, 1, 999999999, !error);
        return !error;
    }

    private void saveAlimentacao() {
        //Pega os dados do formulário.
        String data = mEtData.getText().toString().trim();
        // The id of the selected stock item is stored as the entry's stock code.
        int estCodigo = (int) mCsEstoque.getSelectedItemId();
        // parseInt relies on validateFields having already accepted this text as an integer.
        int qtSaida = Integer.parseInt(mEtQtSaida.getText().toString().trim());
        Alimentacao alimentacao = new Alimentacao();
        // A new entry always starts with the send flag set to "N".
        alimentacao.setAliSnSendOk("N");
        // Exactly one target is recorded: the animal code when an animal was passed, otherwise the
        // group reference and type.
        if (mAnimal != null) {
            alimentacao.setAniCodigo(mAnimal.getAniCodigo());
        } else {
            alimentacao.setRefGrupo(mGrupoAnimais.getRefGroup());
            alimentacao.setTpGrupo(mGrupoAnimais.getTpGroup());
        }
        alimentacao.setAliData(data);
        alimentacao.setEstCodigo(estCodigo);
        alimentacao.setAliQtSaida(qtSaida);

        //Salva a alimentação no banco de dados.
        mAlimentacaoDao.save(alimentacao);
    }

    public void showDataDatePickerDialog(View view) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so a March pick arrives as 2 and is formatted
                // as month 3.
                mEtData.setText(Util.formatDate(day, month + 1, year));
            }
        });
        newFragment.show(getFragmentManager(), "datePickerData");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like the back button.
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
