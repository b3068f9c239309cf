/*
 * Shows the photos of one animal in a two-column grid and lets the user open or delete them. A tap
 * opens the full image in an external viewer. If the image file is not stored locally, it is
 * downloaded first when online; offline, the user is offered the thumbnail instead. The list
 * loaded in onCreate is shared with the adapter, so a deletion removes the entry from that list
 * and notifies the adapter by position before the record and local files are removed. The delete
 * menu item is visible only while at least one photo is selected, which configureDeleteButton
 * controls.
 */
package com.brivovo.a3mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brivovo.a3mobile.adapter.FotoAnimalAdapter;
import com.brivovo.a3mobile.data.ConstantWs;
import com.brivovo.a3mobile.data.FotoAnimal;
import com.brivovo.a3mobile.data.FotoAnimalDao;
import com.brivovo.a3mobile.data.Tools;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.SimpleHandler;
import com.brivovo.a3mobile.util.Util;

import java.io.File;
import java.util.List;

public class ActivityGaleria extends AppCompatActivity {

    /**
     * Used as the shared-element transition name of the root content view.
     */
    public static String KEY_GROUP = "com.brivovo.a3mobile.GROUP";

    private View parent_view;

    private Toolbar toolbar;
    private ActionBar actionBar;

    private RecyclerView recyclerView;
    private FotoAnimalAdapter adapter;
    /**
     * The same list instance given to FotoAnimalAdapter; every removal here must be followed by
     * notifyItemRemoved to keep the grid in step.
     */
    private List<FotoAnimal> animais;
    private FotoAnimalDao mFotoAnimalDao;
    private Animal mAnimal;

    /**
     * Null until onCreateOptionsMenu runs, so configureDeleteButton must tolerate being called
     * before that.
     */
    private MenuItem mMenuItemButtonDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galeria);
        setReferences();

        ViewCompat.setTransitionName(parent_view, KEY_GROUP);

        mAnimal = (Animal) getIntent().getExtras().getSerializable("com.brivovo.a3mobile.ANIMAL");

        mFotoAnimalDao = new FotoAnimalDao(getApplicationContext());

        initToolbar();

        Tools.systemBarLolipop(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.refreshDrawableState();

        // Two photos per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        animais = mFotoAnimalDao.listByAnimal(mAnimal.getAniCodigo());
        adapter = new FotoAnimalAdapter(getApplicationContext(), animais, this);
        adapter.setItemClickListener(getItemClickListener());
        recyclerView.setAdapter(adapter);
    }

    private void setReferences() {
        parent_view = findViewById(android.R.id.content);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.image_gallery);
    }

    /**
     * Shows the delete action for any positive count and hides it for zero; for example, 3
     * selected shows it and 0 hides it.
     */
    public void configureDeleteButton(int qtSelected) {
        if (mMenuItemButtonDelete != null) {
            mMenuItemButtonDelete.setVisible(qtSelected > 0);
        }
    }

    private FotoAnimalAdapter.OnItemClickListener getItemClickListener() {
        FotoAnimalAdapter.OnItemClickListener listener = new FotoAnimalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final FotoAnimal fa) {
                // Checks for the full-size image; thumbnails are used only through the offline
                // dialog.
                String fullPath = Util.getFotoAnimalPath(getApplicationContext(), fa, false);
                boolean existeArquivo = Util.existeArquivo(fullPath);
                if (existeArquivo) {
                    openFile(fa, false);
                } else {
                    // tentar baixar arquivo da nuvem
                    if (AppStatus.getInstance().isOnline(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(),
                                "Aguarde, carregando foto da nuvem...", Toast.LENGTH_LONG).show();
                        SimpleHandler handler = new SimpleHandler() {
                            @Override
                            public void doCallback(Object result) {
                                // Any result other than the string "ERRO" counts as success, and
                                // the file is then opened from the same full-size path checked
                                // above.
                                if (!("ERRO".equals(result))) {
                                    openFile(fa, false);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Erro, não foi possível carregar o arquivo. Tente novamente.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        // The handler above decides what to do once the download reports its
                        // result.
                        ConstantWs.recuperarFotoAnimalImagem(fa, getApplicationContext(), handler);
                    } else {
                        // Offline with no local copy, the user is asked before the low-quality
                        // thumbnail is used.
                        onSemImagem(fa);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * useThumb chooses between the thumbnail path and the full-size path of the same photo.
     */
    private void openFile(FotoAnimal fa, boolean useThumb) {
        String path = Util.getFotoAnimalPath(getApplication(), fa, useThumb);
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // Sets the file Uri together with a generic image MIME type, so any installed image viewer
        // can accept the intent.
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    public void initToolbar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Util.setActionBarTitle(actionBar, mAnimal, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_galeria, menu);

        mMenuItemButtonDelete = menu.findItem(R.id.action_delete);
        mMenuItemButtonDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onClickExcluir();
                // Returning false leaves the event unconsumed, so normal menu handling continues
                // afterwards.
                return false;
            }
        });

        // Starts hidden, since no photo is selected when the menu is first built.
        configureDeleteButton(0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
        }

        return ok;
    }

    public void onClickExcluir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Excluir");
        builder.setMessage("Confirma a exclusão dos itens selecionados?");

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Walks from the end so that removing index i never shifts positions still to be
                // visited; with items 0 and 2 selected, item 2 goes first and item 0 is still at
                // index 0.
                for (int i = animais.size() - 1; i >= 0; i--) {
                    FotoAnimal fa = animais.get(i);
                    if (fa.isSelected()) {
                        animais.remove(i);
                        // Notifies with the position the item had just before removal, which
                        // matches the adapter's view of the list at that moment.
                        adapter.notifyItemRemoved(i);
                        excluirItem(fa);
                    }
                }
                // Every selected item was just removed, so the count is zero and the action is
                // hidden.
                configureDeleteButton(0);
                dialog.dismiss();
                // definir a foto de capa, se necessário
                mFotoAnimalDao.setFotoCapaSeNecessario(mAnimal.getAniCodigo());
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onSemImagem(final FotoAnimal fa) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Baixa Qualidade");
        builder.setMessage("Não há conexão com a internet para baixar a imagem de alta qualidade, você irá visualizar uma imagem de baixa qualidade!");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the thumbnail rather than the full image.
                openFile(fa, true);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void excluirItem(FotoAnimal fa) {
        // A photo whose send flag is "N" has its row deleted by its app code; with any other flag
        // the row is kept and marked as excluded by its web code.
        if (fa.getFotSnSendOk().equals("N")) {
            mFotoAnimalDao.deleteById(fa.getFotCodigoApp());
        } else {
            mFotoAnimalDao.markAsExcluido(fa.getFotCodigoWeb());
        }
        // Both the thumbnail and the full image are removed, and each is deleted only if it exists
        // as a regular file, so a full image that was never downloaded is simply skipped.
        String pathThumb = Util.getFotoAnimalPath(getApplicationContext(), fa, true);
        String pathImagem = Util.getFotoAnimalPath(getApplicationContext(), fa, false);
        File file = new File(pathThumb);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        file = new File(pathImagem);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }
}
