/*
 * Shows a list of animals, either the animals of a group or, when an inventory filter is passed,
 * the result of one inventory query. navigate starts the screen with the group and filter extras
 * and a shared-element transition. onCreate chooses the data source and sets up the toolbar, the
 * adapter and the click handlers. In inventory mode it also hides both floating buttons and swaps
 * in a synthetic group for the title. The search action toggles isSearch and swaps in the search
 * toolbar. onCreateOptionsMenu reads that flag to inflate the search menu, whose text changes
 * filter the adapter.
 */
package com.brivovo.a3mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivovo.a3mobile.adapter.AnimalListAdapter;
import com.brivovo.a3mobile.data.Constant;
import com.brivovo.a3mobile.data.GroupDao;
import com.brivovo.a3mobile.data.InventarioService;
import com.brivovo.a3mobile.fragment.InventarioPopupManager;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Group;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.InventarioFilter;
import com.brivovo.a3mobile.util.Util;
import com.brivovo.a3mobile.widget.DividerItemDecoration;

import java.util.List;

public class ActivityAnimalList extends AppCompatActivity {

    /**
     * This key names both the group extra and the shared-element transition.
     */
    public static String KEY_GROUP = "com.brivovo.a3mobile.GROUP";

    private Toolbar toolbar;
    private Toolbar searchToolbar;
    private ActionBar actionBar;
    private Group group;
    private boolean isSearch = false;
    public RecyclerView recyclerView;
    public AnimalListAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private View mainView;
    private GroupDao mGroupDao;

    public FloatingActionButton fabAux;
    private InventarioService mInventarioService;

    private boolean modoInventario = false;

    /**
     * The filter argument may be null, which makes onCreate list the group's own animals.
     */
    public static void navigate(AppCompatActivity activity, View transitionImage, Group obj, InventarioFilter invFilter) {
        Intent intent = new Intent(activity, ActivityAnimalList.class);
        intent.putExtra(KEY_GROUP, obj);
        intent.putExtra("INVENTARIO_FILTER_EXTRA_IDENTIFIER", invFilter);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionImage, KEY_GROUP);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_list);
        mainView = findViewById(R.id.app_bar_layout);
        mInventarioService = new InventarioService(getBaseContext());
        mGroupDao = new GroupDao(getBaseContext());
        recyclerView = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // initComponent must run before initToolbar and the fabAux listener below, since both use
        // the fields it assigns.
        initComponent();
        Intent intent = getIntent();
        group = (Group) intent.getExtras().getSerializable(KEY_GROUP);
        InventarioFilter invFilter = (InventarioFilter) intent.getExtras().getSerializable("INVENTARIO_FILTER_EXTRA_IDENTIFIER");
        List<Animal> animais = null;
        // Each inventory filter type maps to one InventarioService query keyed by the inventory
        // code.
        if (invFilter == null) {
            animais = Constant.getAnimalsDataGroup(this, group);
        }else if (invFilter.tipoFiltro == InventarioFilter.TIPO_INVENTARIO_COMPLETO){
            animais = mInventarioService.listAnimaisByInventario(invFilter.invCodigo);
        }else if (invFilter.tipoFiltro == InventarioFilter.TIPO_DIVERGENTES_DUPLICADOS){
            animais = mInventarioService.listAnimaisByInventarioDuplicados(invFilter.invCodigo);
        }else if (invFilter.tipoFiltro == InventarioFilter.TIPO_DIVERGENTES_NAO_ENCONTRADOS){
            animais = mInventarioService.listAnimaisByInventarioNaoEncontrados(invFilter.invCodigo);
        }else if (invFilter.tipoFiltro == InventarioFilter.TIPO_INVENTARIADOS_DO_GRUPO) {
            animais = mInventarioService.listAnimaisInventarioByGrupo(invFilter.invCodigo, invFilter.refGroup, invFilter.tpGroup);
        }else if (invFilter.tipoFiltro == InventarioFilter.TIPO_COMPARATIVO) {
            // The comparative query also takes the property code held by GlobalClass.
            animais = mInventarioService.listAnimaisComparacaoInventarioGrupo(GlobalClass.getProCodigo(), invFilter.invCodigo, invFilter.refGroup, invFilter.tpGroup);
        }

        // Any non-null filter switches the screen into inventory mode, which changes click
        // behaviour and hides both floating buttons.
        if (invFilter != null){
            modoInventario = true;
            View floatingButton = findViewById(R.id.fab);
            floatingButton.setVisibility(View.INVISIBLE);

            View floatingButton1 = findViewById(R.id.fabAux);
            floatingButton1.setVisibility(View.INVISIBLE);
            // The passed group is replaced before initToolbar runs, so the toolbar shows this
            // fixed title and the summed count instead of the group's own values.
            group = new Group();
            group.setName("Animais Inventariados");
            // The subtitle count sums each animal's quantity rather than the list size: entries
            // with quantities 1 and 3 give 4.
            group.setQtAnimal(contarAnimais(animais));
            // Photos are attached here only in inventory mode.
            for (Animal animal : animais) {
                Util.setPhotoAnimal(animal, getBaseContext());
            }
        }
        // initToolbar sets the title and subtitle from group; prepareActionBar then installs the
        // same toolbar again.
        initToolbar(toolbar);
        prepareActionBar(toolbar);
        adapter = new AnimalListAdapter(this, animais);
        recyclerView.setAdapter(adapter);
        // on item list clicked
        adapter.setOnItemClickListener(new AnimalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Animal obj, int position) {

                // In inventory mode, an animal flagged as not found shows a message instead of
                // opening its details.
                if (modoInventario && obj.isNaoEncontrado()){
                    Snackbar.make(view, "Animal não confirmado na web!", Snackbar.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(getApplicationContext(), ActivityAnimalDetails.class);
                    // ActivityAnimalDetails receives the animal under the plain package name as
                    // its key.
                    intent.putExtra("com.brivovo.a3mobile", obj);
                    startActivity(intent);
                }
            }
        });
        // on item list long clicked
        if (!modoInventario) {
            adapter.setOnItemLongClickListener(new AnimalListAdapter.OnItemLongClickListener() {
                @Override
                public void onItemClick(View view, Animal obj, int position) {
                    InventarioPopupManager invPop = new InventarioPopupManager(view.getContext());
                    invPop.abrirPopUpLongClick(obj, view);
                }
            });
        } else if (modoInventario){
            adapter.setOnItemLongClickListener(new AnimalListAdapter.OnItemLongClickListener() {
                @Override
                public void onItemClick(View view, Animal obj, int position) {
                    InventarioPopupManager invPop = new InventarioPopupManager(view.getContext());
                    invPop.abrirPopUpLongDeleteClick(obj, view);
                }
            });
        }

        // A long press on the auxiliary button asks for confirmation before calling deleteBalanca.
        // Choosing "Não" just closes the dialog.
        fabAux.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("Remover animais da balança?")
                        .setCancelable(false)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mInventarioService.deleteBalanca();
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return false;
            }
        });

    }

    /**
     * Returns 0 for an empty list.
     */
    private int contarAnimais(List<Animal> animais) {
        int total = 0;
        for (Animal animal : animais){
            total += animal.getQuantidade();
        }
        return total;
    }

    private void initComponent() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fabAux = (FloatingActionButton) findViewById(R.id.fabAux);
        searchToolbar = (Toolbar) findViewById(R.id.toolbar_search);
    }

    /**
     * Opens the not-found popup for a new, empty Animal, so nothing from the list is preselected.
     */
    public void onClickNaoEncontrado(View view) {
        InventarioPopupManager popupManager = new InventarioPopupManager(view.getContext());
        popupManager.abrirPopUpNaoEncontrado(view, new Animal());
    }

    /**
     * Opens the scale popup in the same way, with a new Animal.
     */
    public void onClickBalanca(View view) {
        InventarioPopupManager popupManager = new InventarioPopupManager(view.getContext());
        popupManager.abrirPopUpBalanca(view, new Animal());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // isSearch picks the menu, and supportInvalidateOptionsMenu makes the system call this
        // method again after each toggle.
        inflater.inflate(isSearch ? R.menu.menu_search_toolbar : R.menu.menu_main, menu);
        // Search MenuItem
        if (isSearch) {
            SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
            search.setIconified(false);
            search.setQueryHint("Buscar..");
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Every keystroke refilters the adapter, so the list narrows as the query is
                    // typed.
                    adapter.getFilter().filter(query);
                    return true;
                }
            });
            search.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search view leaves search mode through closeSearch.
                    closeSearch();
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Does nothing outside search mode. Otherwise it reinstalls the main toolbar, hides the search
     * toolbar and invalidates the menu so menu_main is inflated again.
     */
    private void closeSearch() {
        if (isSearch) {
            isSearch = false;
            prepareActionBar(toolbar);
            searchToolbar.setVisibility(View.GONE);
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                // The flag is set before the menu is invalidated, so the rebuilt menu holds the
                // search view.
                isSearch = true;
                searchToolbar.setVisibility(View.VISIBLE);
                prepareActionBar(searchToolbar);
                supportInvalidateOptionsMenu();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Makes the given toolbar the support action bar with the up arrow, and is used for both the
     * main and the search toolbar.
     */
    private void prepareActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (!isSearch) {
        }
    }

    /**
     * Keeps the action bar in a field. The subtitle appends the count, so a group with 12 animals
     * shows "12 ANIMAIS".
     */
    public void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(group.getName() );
        actionBar.setSubtitle(group.getQtAnimal() + " ANIMAIS");
    }
}
