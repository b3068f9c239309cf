/*
 * Lists the operation history of one animal or of a group of animals, whichever the intent
 * supplies, with the animal taking precedence. The list is loaded once in onCreate through
 * OperacaoService. When the result is null or empty, the list view is hidden and the text view is
 * shown in its place.
 */
package com.brivovo.a3mobile;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.a3mobile.data.Operacao;
import com.brivovo.a3mobile.data.OperacaoService;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.Util;

import java.util.List;

public class ActivityHistoricoOperacoes extends AppCompatActivity {

	private Animal mAnimal;
	/**
	 * Read only when mAnimal is null, both for the title and for the group query.
	 */
	private Group mGrupoAnimais;
	private OperacaoService mOperacaoService;

	private ListView mLvHistoricoOperacoes;
	private TextView mTvHistoricoOperacoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historico_operacoes);

		mOperacaoService = new OperacaoService(getBaseContext());

		mAnimal = (Animal) getIntent().getSerializableExtra("com.brivovo.a3mobile.ANIMAL");
		// Read through getExtras(), unlike the animal, and not needed when an animal is passed.
		mGrupoAnimais = (Group) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.GRUPO_ANIMAIS");

		setReferences();
		initToolbar();

		carregarHistoricoOperacoes();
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
		mLvHistoricoOperacoes = (ListView) findViewById(R.id.lv_historico_operacoes);
		mTvHistoricoOperacoes = (TextView) findViewById(R.id.tv_historico_operacoes);
	}

	private void carregarHistoricoOperacoes() {
		List<Operacao> operacoes;
		if (mAnimal != null) {
			operacoes = mOperacaoService.listOperacoes(mAnimal.getAniCodigo());
		} else {
			// A group is queried by its reference together with its type.
			operacoes = mOperacaoService.listOperacoes(
					mGrupoAnimais.getRefGroup(), mGrupoAnimais.getTpGroup());
		}
		// Exactly one of the two views is visible: the list when there are operations, the text
		// view otherwise.
		if (operacoes == null || operacoes.isEmpty()) {
			mLvHistoricoOperacoes.setVisibility(View.GONE);
			mTvHistoricoOperacoes.setVisibility(View.VISIBLE);
		} else {
			mLvHistoricoOperacoes.setVisibility(View.VISIBLE);
			mTvHistoricoOperacoes.setVisibility(View.GONE);
		}

		// The adapter is set in both cases; each row shows the toString() text of an Operacao in
		// the platform's single-TextView row layout.
		ArrayAdapter<Operacao> adapter = new ArrayAdapter<Operacao>(this,
				android.R.layout.simple_list_item_1, operacoes);
		mLvHistoricoOperacoes.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
