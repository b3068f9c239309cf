/*
 * Form that records a Baixa for either a single animal or a group passed in the starting intent.
 * onCreate reads both extras, shows the quantity field except for animals of type "N", and
 * prefills today's date. btnSalvarClick validates the fields, builds a Baixa with tipo "0" and
 * send flag "N", saves it through BaixaDao and returns to the previous screen.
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

import com.brivovo.a3mobile.data.Baixa;
import com.brivovo.a3mobile.data.BaixaDao;
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.Validation;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.DatePickerFragment;
import com.brivovo.a3mobile.util.Util;

public class ActivityBaixa extends AppCompatActivity {

    private EditText mEtData,mEtCausaMotivo,mEtObservacoes,mEtQt;
    private Animal mAnimal;
    private Group mGrupoAnimais;
    private BaixaDao mBaixaDao;
    private PropriedadeDao mPropriedadeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baixa);
        mBaixaDao = new BaixaDao(getBaseContext());
        mPropriedadeDao = new PropriedadeDao(getBaseContext());
        // Both extras are read; saveBaixa uses mAnimal when it is present and otherwise expects
        // mGrupoAnimais to be set.
        mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

        setReferences();
        initToolbar();

        // Animals of type "N" hide the quantity field, so saveBaixa keeps its default of 1; other
        // animals and groups show the field prefilled with 1.
        if(mAnimal!=null){
            if(mAnimal.getTipo().equals("N")){
                mEtQt.setVisibility(View.GONE);
            }else{
                mEtQt.setVisibility(View.VISIBLE);
                mEtQt.setText(String.valueOf(1));
            }

        }else{
            if(mGrupoAnimais!=null){
                mEtQt.setVisibility(View.VISIBLE);
                mEtQt.setText(String.valueOf(1));
            }
        }

        mEtData.setText(Util.getCurrentDateFormated());

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Util.setActionBarTitle(actionBar,mAnimal,mGrupoAnimais);
    }

    private void setReferences(){
        mEtData = findViewById(R.id.et_data);
        mEtCausaMotivo = findViewById(R.id.et_causa_motivo);
        mEtObservacoes = findViewById(R.id.et_observacoes);
        mEtQt = findViewById(R.id.et_qt);
    }

    public void btnSalvarClick(View v){
        if(validateFields()){
            saveBaixa();
            Toast.makeText(getBaseContext(), "Baixa efetuada com sucesso",Toast.LENGTH_LONG).show();
            this.onBackPressed();
        }
    }

    /**
     * Each validator receives valid ^ error, which is true until the first failure and false
     * afterwards, while error keeps accumulating through |= so every field is still checked. For
     * example, if the date fails, error becomes true and the later calls receive false. The
     * quantity range 1 to 99999 is enforced only while that field is visible.
     */
    private boolean validateFields(){
        boolean valid = true;
        boolean error = false;
        error |= !Validation.validateEditTextForDateAndNullability(mEtData, valid ^ error);
        error |= !Validation.validateEditTextForStringAndNullability(mEtCausaMotivo, 1, 200, valid ^ error);
        error |= !Validation.validateEditTextForString(mEtObservacoes, 0, 200, valid ^ error);
        if(mEtQt.getVisibility()==View.VISIBLE) {
            error |= !Validation.validateEditTextForIntegerAndNullability(mEtQt, 1, 99999, valid ^ error);
        }
        return error ? false : true;
    }

    /**
     * parseInt runs only when the quantity field is visible and relies on validateFields having
     * already accepted its text as an integer from 1 to 99999.
     */
    private void saveBaixa(){
        String data,causa,obs;
        int baiQt = 1;
        data = mEtData.getText().toString().trim();
        causa = mEtCausaMotivo.getText().toString().trim();
        obs = mEtObservacoes.getText().toString().trim();
        if(mEtQt.getVisibility()==View.VISIBLE) {
            baiQt = Integer.parseInt(mEtQt.getText().toString().trim());
        }

        Baixa baixa = new Baixa();
        baixa.setBaiSnSendOk("N");
        baixa.setBaiTipo("0");
        baixa.setBaiQt(baiQt);

        // An animal code and the group reference/type are never both set, because a single animal
        // takes precedence over a group.
        if(mAnimal!=null){
            baixa.setAniCodigo(mAnimal.getAniCodigo());
        }else {
            baixa.setRefGrupo(mGrupoAnimais.getRefGroup());
            baixa.setTpGrupo(mGrupoAnimais.getTpGroup());
        }

        baixa.setBaiCausa(causa);
        baixa.setBaiData(data);
        baixa.setBaiObs(obs);
        mBaixaDao.save(baixa);
    }



    public void showDataDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            // DatePicker months are zero-based, so month+1 turns them into calendar months before
            // formatting; for example, March arrives as 2 and is formatted as 3.
            public void onDateSet(DatePicker view, int year, int month, int day) {
                mEtData.setText(Util.formatDate(day, month+1, year));
            }
        });
        newFragment.show(getFragmentManager(), "datePickerData");
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves the same as the back button; every other item goes to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
