/*
 * Shows the list of operations available for either a single animal or an animal group, both
 * received as serializable intent extras. onCreate reads the extras, shows or hides option rows
 * according to which one is present and the animal's sex, and then sets up the toolbar, whose
 * title depends on them. Each operation handler starts another screen and forwards the same animal
 * and group objects. The coverage handler first checks the animal's stored coverage record and
 * either asks the user through a dialog or goes straight to the coverage screen.
 */
package com.brivovo.a3mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivovo.a3mobile.adapter.GroupDetailsListAdapter;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.CoberturaDao;
import com.brivovo.a3mobile.data.Tools;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.Util;

public class ActivityOperacoes extends AppCompatActivity {


    public static String KEY_GROUP = "com.brivovo.a3mobile.GROUP";

    private ActionBar actionBar;
    private EditText et_content;
    private ListView listview;
    public static GroupDetailsListAdapter adapter;
    private RelativeLayout mRlVerAnimais;
    private RelativeLayout mRlPesar;
    private RelativeLayout mRlVendas;
    private RelativeLayout mRlBaixas;
    private RelativeLayout mRlCobertura;
    private Button btBaixas;


    private View parent_view;
    private Animal mAnimal;
    private Group mGrupoAnimais;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operacoes);
        parent_view = findViewById(android.R.id.content);
        // The root content view gets KEY_GROUP as its transition name, so a shared-element
        // transition started with that same name can match this screen.
        ViewCompat.setTransitionName(parent_view, KEY_GROUP);

        Intent intent = getIntent();
        // Either extra may be absent and then stays null; every visibility branch below and every
        // forwarded intent depends on which of the two is set.
        mAnimal = (Animal) intent.getExtras().getSerializable("com.brivovo.a3mobile.ANIMAL");
        mGrupoAnimais = (Group) intent.getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");
        mRlVerAnimais = (RelativeLayout)findViewById(R.id.rl_ver_animais);
        mRlPesar = (RelativeLayout)findViewById(R.id.rl_pesar);
        mRlVendas = (RelativeLayout)findViewById(R.id.rl_vendas);
        mRlBaixas = (RelativeLayout)findViewById(R.id.rl_baixa);
        mRlCobertura = (RelativeLayout)findViewById(R.id.rl_cobertura);
        btBaixas = (Button)findViewById(R.id.bt_baixa);

        // The sales row is hidden unconditionally, whatever was passed in.
        mRlVendas.setVisibility(View.GONE);

        // With a group, the "see animals" row is shown and the write-off row hidden. Without a
        // group, only the "see animals" row is hidden and the write-off row keeps its layout
        // default.
        if(mGrupoAnimais != null){
            mRlVerAnimais.setVisibility(View.VISIBLE);
            mRlBaixas.setVisibility(View.GONE);
        }else{
            mRlVerAnimais.setVisibility(View.GONE);
        }
        
        
        if(mAnimal != null){
        		Log.i("TIPO",mAnimal.getTipo());
        }
        
        
        // Coverage is offered only for a single animal whose sex equals "F" ignoring case, so "f"
        // also qualifies. A group alone never shows it.
        if(mAnimal != null && mAnimal.getSexo().equalsIgnoreCase("F")){
        	mRlCobertura.setVisibility(View.VISIBLE);
        }else{
        	mRlCobertura.setVisibility(View.GONE);
        }


        // Runs after the extras are read, because the toolbar title is built from mAnimal and
        // mGrupoAnimais.
        initToolbar();
        iniComponen();
        Tools.systemBarLolipop(this);
    }

    /**
     * Turns the toolbar into the action bar, enables the up arrow and lets Util build the title
     * from whichever of animal or group is set.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Util.setActionBarTitle(actionBar, mAnimal, mGrupoAnimais);
    }

    public void iniComponen() {
        listview = (ListView) findViewById(R.id.listview);
        et_content = (EditText) findViewById(R.id.text_content);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_details, menu);
        return true;
    }


    /**
     * The home/up item behaves like the back button and reports the event as handled. Every other
     * item is left to the superclass.
     */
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

    /**
     * Like the other operation handlers below, this passes both objects under the same two keys,
     * so a null animal or null group reaches the next screen as null.
     */
    public void btnExaminarClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityExame.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }

    public void btnMedicarClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityVacinacoes.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }

    public void btnAlimentarClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityAlimentacao.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }

    public void btnTransferenciaClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityTransferenciaCampo.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }

    public void btnBaixaClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityBaixa.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }
    
    public void btnVendaClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivitySaidaAnimal.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }


    public void btnHistoricoClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityHistoricoOperacoes.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }

    /**
     * Only the group is passed, under ActivityAnimalList's own key, so this handler is useful only
     * when a group was received.
     */
    public void btnVerAnimaisClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityAnimalList.class);
        intent.putExtra(ActivityAnimalList.KEY_GROUP, mGrupoAnimais);
        startActivity(intent);
    }

    public void btnPesarClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActivityPesagem.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        intent.putExtra("com.brivovo.a3mobile.GRUPO_ANIMAIS", mGrupoAnimais);
        startActivity(intent);
    }
    
    /**
     * Reads the animal's current coverage record and uses its status to choose the path. A missing
     * record gives -1. For example, status 2 opens the choice dialog, while -1 or status 0 opens
     * the coverage screen directly. mAnimal must be non-null here, which the visibility rule in
     * onCreate provides.
     */
    public void btnCoberturaClick(View v){
    	
    	CoberturaDao coberturaDao = new CoberturaDao(getBaseContext());
        Cobertura cobAtual = coberturaDao.getByAnimal(mAnimal.getAniCodigo());
        
    	int resultado = -1;
        if(cobAtual != null){
        	resultado = cobAtual.getCobIndStatus();	
        }
        
        if(resultado == 1 || resultado == 2 || resultado == 3){
        	abrirPopUpCobertura(v);
        }else{
        	abrirTelaCobertura();
        }
    }
    
    /**
     * Only the animal is forwarded. The coverage screen receives no group.
     */
    private void abrirTelaCobertura(){
    	final Intent intent = new Intent(getApplicationContext(), ActivityCobertura.class);
        intent.putExtra("com.brivovo.a3mobile.ANIMAL", mAnimal);
        startActivity(intent);
    }
    
    /**
     * Offers two choices. "Ver última" opens the coverage screen with the stored record left in
     * place. "Nova cobertura" deletes the animal's coverage records before opening the screen, so
     * the delete must stay ahead of the start.
     */
    private void abrirPopUpCobertura(View v){
    	// Pop-up
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
    	alertDialog.setTitle("Cobertura");
    		// Setting Dialog Message
		   alertDialog.setMessage("Deseja visualizar a última cobertura ou registrar uma nova?");
		   alertDialog.setPositiveButton("Ver última", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog,int which) {
			   	abrirTelaCobertura();
			   }
		   });
			   // Setting Negative "Nova cobertura" Button
	       alertDialog.setNegativeButton("Nova cobertura", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		       	CoberturaDao coberturaDao = new CoberturaDao(getBaseContext());
		   		coberturaDao.deleteByIdAnimal(mAnimal.getAniCodigo());
		       	abrirTelaCobertura();
		       	
		       }
	       });

	       alertDialog.setCancelable(true);
	       AlertDialog alert = alertDialog.create();
	       // Asks for the soft keyboard to be shown together with the dialog.
	       alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	       alert.show();
    }

}
