/*
 * Launcher screen that keeps GlobalClass in step with the chosen property and shows that
 * property's groups. onCreate only wires the views and starts RestService. Each onResume reloads
 * the saved property from PropriedadeDao into GlobalClass, rebuilds the spinner from
 * Constant.getPropriedadeData and then refills the group list through mostrarGrupos. The spinner
 * listener reads GlobalClass to tell a real change from the current choice, so the globals must be
 * set before the listener is attached.
 */
package com.brivovo.a3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovo.a3mobile.data.Constant;
import com.brivovo.a3mobile.data.PropriedadeDao;
import com.brivovo.a3mobile.data.RestService;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.model.Propriedade;
import com.brivovo.a3mobile.util.GlobalClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: restores the selected property into GlobalClass, starts the uploads and shows the
 * property's groups; the spinner makes another property current, a tap on a group lists its
 * animals, and the menu opens the login, the reader, the inventories and the information screen.
 */
public class ActivityPrincipal extends AppCompatActivity {

    private Spinner spPropriedade;
    private ListView lvGrupos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        spPropriedade = (Spinner) findViewById(R.id.spPropriedade);
        lvGrupos = (ListView) findViewById(R.id.lvGrupos);
        lvGrupos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row view is passed along with the group under it; the last argument
                // is always null here.
                ActivityAnimalList.navigate(ActivityPrincipal.this, view,
                        (Group) parent.getItemAtPosition(position), null);
            }
        });
        // Called from onCreate, so the service start is requested each time the activity is
        // created, not on each resume.
        startService(new Intent(this, RestService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a property or login saved by another screen shows when
        // the user comes back here.
        Propriedade selecionada = new PropriedadeDao(this).getProSelecionada();
        GlobalClass.setProCodigo(selecionada.getProCodigo());
        GlobalClass.setProDesc(selecionada.getProDescricao());
        GlobalClass.setUsuNome(selecionada.getUsuNome());
        GlobalClass.setUsuLogin(selecionada.getUsuLogin());

        final List<String> descricoes = new ArrayList<String>();
        for (Propriedade propriedade : Constant.getPropriedadeData(this)) {
            descricoes.add(propriedade.getProDescricao());
        }
        // Detached while the adapter and selection are replaced. A later callback for the restored
        // row does no harm, because onItemSelected ignores a description equal to the current one.
        spPropriedade.setOnItemSelectedListener(null);
        spPropriedade.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, descricoes));
        // indexOf gives -1 when the stored description is not in the list, for example when no
        // property was saved, and Math.max turns that into row 0. The false asks for no animation.
        spPropriedade.setSelection(Math.max(0, descricoes.indexOf(GlobalClass.getProDesc())), false);
        spPropriedade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String descricao = descricoes.get(position);
                // Picking the row that is already current does nothing, so the group list is not
                // rebuilt for it.
                if (!descricao.equals(GlobalClass.getProDesc())) {
                    // Only the code and description change here; the user name and login in
                    // GlobalClass stay those restored in onResume.
                    Propriedade propriedade = Constant.getProSelecionada(ActivityPrincipal.this, descricao);
                    GlobalClass.setProCodigo(propriedade.getProCodigo());
                    GlobalClass.setProDesc(propriedade.getProDescricao());
                    mostrarGrupos();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The list is rebuilt from scratch on every resume, after the globals above have been set.
        mostrarGrupos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id starts its screen and returns true; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_login:
                startActivity(new Intent(this, ActivityAutenticar.class));
                return true;
            case R.id.action_leitor:
                startActivity(new Intent(this, ActivityMainRfid.class));
                return true;
            case R.id.action_inventarios:
                startActivity(new Intent(this, ActivityInventarioList.class));
                return true;
            case R.id.action_info:
                startActivity(new Intent(this, ActivityInfo.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void mostrarGrupos() {
        // A new adapter is built on each call from Constant.getGroupData. text1 is named so the
        // base getView can bind the item's toString there before the override writes the group
        // name over it.
        lvGrupos.setAdapter(new ArrayAdapter<Group>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, Constant.getGroupData(this)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The second line joins date and count; a group dated X with 12 animals reads "X -
                // 12 animais".
                Group group = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(group.getName());
                ((TextView) row.findViewById(android.R.id.text2))
                        .setText(group.getDate() + " - " + group.getQtAnimal() + " animais");
                return row;
            }
        });
    }
}
