/*
 * Moves one animal or a group of animals to another Campo of the selected property and records the
 * move. onCreate reads the animal and group extras, binds the date field and the Campo picker,
 * fills the picker with the selected property's Campo list and sets the date to today. The save
 * button validates the date and the Campo choice. saveTransferencia then updates the animal or
 * group rows through AnimalDao or TransferenciaCampoDao before it stores a TransferenciaCampo
 * record, and the screen closes.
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
import com.brivovo.a3mobile.data.Campo;
import com.brivovo.a3mobile.data.CampoDao;
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.TransferenciaCampo;
import com.brivovo.a3mobile.data.TransferenciaCampoDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.Util;

import java.util.List;

public class ActivityTransferenciaCampo extends AppCompatActivity {

    /**
     * Each DAO is created in onCreate from the base context; AnimalDao is used only for moving a
     * single animal.
     */
    private TransferenciaCampoDao mTransferenciaCampoDao;
    private CampoDao mCampoDao;
    private AnimalDao mAnimalDao;
    private PropriedadeDao mPropriedadeDao;

    private EditText mEtData;

    private ClickToSelectEditText<Campo> mCsCampo;

    /**
     * When non-null, the move applies to this animal; otherwise mGrupoAnimais is used.
     */
    private Animal mAnimal;

    private Group mGrupoAnimais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferencia_campo);

        mTransferenciaCampoDao = new TransferenciaCampoDao(getBaseContext());
        mCampoDao = new CampoDao(getBaseContext());
        mAnimalDao = new AnimalDao(getBaseContext());
        mPropriedadeDao = new PropriedadeDao(getBaseContext());

        // The animal extra may be absent and give null; saveTransferencia then relies on the group
        // extra being present.
        mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

        // setReferences has to run before populateCsCampo and the date default, which both use the
        // views it looks up.
        setReferences();
        initToolbar();
        populateCsCampo();

        mEtData.setText(Util.getCurrentDateFormated());
    }

    private void populateCsCampo() {
        // Only the Campo entries of the currently selected property are offered.
        List<Campo> estoques = mCampoDao.list(mPropriedadeDao.getProSelecionada().getProCodigo());
        mCsCampo.setItems(estoques);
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
        // The cast to the generic picker type is unchecked; the layout view must hold Campo items.
        mCsCampo = (ClickToSelectEditText<Campo>) findViewById(R.id.cs_campo);
    }

    public void btnSalvarClick(View view) {
        boolean valid = validateFields();
        if(valid) {
            // Save, toast and back run in that order only when validation passes.
            saveTransferencia();
            Toast.makeText(getBaseContext(), "Mudança efetuada com sucesso", Toast.LENGTH_LONG).show();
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

        // Results are OR-ed into error so both checks run; the last argument is true until an
        // earlier check fails.
        error |= !Validation.validateEditTextForDateAndNullability(mEtData, valid & !error);
        // A Campo must be selected, because saveTransferencia calls
        // getSelectedItem().getCamDescricao() with no null check.
        error |= !Validation.validateClickToSelectEditTextForNullability(mCsCampo);

        return !error;
    }

    private void saveTransferencia() {

        String data = mEtData.getText().toString().trim();

        // The long item id is narrowed to int for the Campo code.
        int camCodigo = (int) mCsCampo.getSelectedItemId();
        // The description goes to the update calls together with the code.
        String camDescricao = mCsCampo.getSelectedItem().getCamDescricao();

        TransferenciaCampo tc = new TransferenciaCampo();
        // Each transfer record starts with the send flag set to "N".
        tc.setTcamSnSendOk("N");


        // For a single animal, the quantity comes from the animal and AnimalDao.updateFracao gets
        // the new Campo code and description.
        if(mAnimal != null) {
            tc.setAniCodigo(mAnimal.getAniCodigo());
            tc.setTcamQuantidade(mAnimal.getQuantidade());

            if (mAnimalDao.updateFracao(mAnimal.getAniCodigo(), camCodigo, camDescricao)) {
                // atualizou fração do animal
            }

        } else {
            // For a group, the record stores reference and type, and the type string picks which
            // update runs below. A type other than FRA, CAT, LOT or PRO updates no rows, but the
            // record is still saved.
            tc.setRefGrupo(mGrupoAnimais.getRefGroup());
            tc.setTpGrupo(mGrupoAnimais.getTpGroup());
            // The group quantity comes from getQtAnimal.
            tc.setTcamQuantidade(mGrupoAnimais.getQtAnimal());

            // atualiza o campo conforme o tipo do grupo
            if(mGrupoAnimais.getTpGroup().equals("FRA")) {
                mTransferenciaCampoDao.updateFracaoGrupo(mGrupoAnimais.getRefGroup(), camCodigo, camDescricao);
            } else if(mGrupoAnimais.getTpGroup().equals("CAT")) {
                mTransferenciaCampoDao.updateCatGrupo(mGrupoAnimais.getRefGroup(), camCodigo, camDescricao);
            } else if(mGrupoAnimais.getTpGroup().equals("LOT")) {
                mTransferenciaCampoDao.updateLoteGrupo(mGrupoAnimais.getRefGroup(), camCodigo, camDescricao);
            } else if(mGrupoAnimais.getTpGroup().equals("PRO")) {
                mTransferenciaCampoDao.updateProGrupo(mGrupoAnimais.getRefGroup(), camCodigo, camDescricao);
            }
        }

        // The Campo code, property code and date are set on both paths.
        tc.setCamCodigo(camCodigo);
        // The property code is read again at save time from the selected property.
        tc.setProCodigo(mPropriedadeDao.getProSelecionada().getProCodigo());

        tc.setTcamDataSaida(data);

        // The record is saved after the animal or group rows have been updated.
        mTransferenciaCampoDao.save(tc);
    }

    public void showDataDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The month is zero-based in DatePicker; the pre-increment makes December, which
                // arrives as 11, come out as 12.
                mEtData.setText(Util.formatDate(day, ++month, year));
            }
        });
        newFragment.show(getFragmentManager(), "datePickerData");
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
