/*
 * Lists the inventory sessions of the current property and opens the details screen for the tapped
 * one. carregarInventarios queries the sessions, sets each one's animal count and binds them to
 * the ListView. When there are none, it shows a text view in place of the list. It runs in
 * onCreate and again in onResume, so closes, reopens and deletions made on the details screen show
 * up when the user returns. A tap passes the session at that position under the extra key the
 * details screen reads.
 */
package com.brivovo.a3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.a3mobile.data.Inventario;
import com.brivovo.a3mobile.data.InventarioService;
import com.brivovo.a3mobile.util.GlobalClass;

import java.util.List;

public class ActivityInventarioList extends AppCompatActivity {

    private InventarioService mInventarioService;
    private ListView mLvInventario;
    private TextView mTvInventario;
    /**
     * Shared by carregarInventarios and the click listener. The adapter is rebuilt over this same
     * list on every reload, so a tapped position always indexes the session it shows.
     */
    private List<Inventario> inventarios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_list);
        mInventarioService = new InventarioService(getBaseContext());

        setReferences();
        initToolbar();
        carregarInventarios();


        mLvInventario.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), ActivityInventarioDetails.class);
                // The details screen reads getQtAnimais from this object, so the count set in
                // carregarInventarios is what it displays.
                i.putExtra("INVENTARIO_EXTRA_IDENTIFIER", inventarios.get(position));
                startActivity(i);
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();

        carregarInventarios();
    }

    public void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    private void setReferences(){
        mLvInventario = (ListView) findViewById(R.id.lv_historico_inventario);
        mTvInventario = (TextView) findViewById(R.id.tv_historico_inventario);

    }

    /**
     * On first start this runs from both onCreate and onResume, so the sessions are queried twice.
     */
    private void carregarInventarios(){
        inventarios = mInventarioService.listInventariosByPropriedade(GlobalClass.getProCodigo());

        if(inventarios != null && !inventarios.isEmpty()) {
            mLvInventario.setVisibility(View.VISIBLE);
            mTvInventario.setVisibility(View.GONE);

            for(Inventario inv : inventarios){
                // One count query per session; the counts are stored on the objects instead of
                // being fetched again by the details screen.
                inv.setQtAnimais(mInventarioService.getQtAnimaisInventario(inv.getInvCodigo()));
            }
        }else{
            mLvInventario.setVisibility(View.GONE);
            mTvInventario.setVisibility(View.VISIBLE);
        }
        // The adapter is built in both branches, and simple_list_item_1 shows each Inventario
        // through its toString.
        ArrayAdapter<Inventario> adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1, inventarios);
        mLvInventario.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        switch (i.getItemId()) {
            // The home button enabled in initToolbar acts like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(i);
        }
    }

}
