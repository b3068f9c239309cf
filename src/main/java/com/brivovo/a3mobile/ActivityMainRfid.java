/*
 * Builds a list of animals from RFID reads, which reach it in two ways: keyed into an EditText as
 * an id and then a weight, each ended with Enter, or delivered over Bluetooth through BTManager.
 * Each id is looked up with AnimalDao, marked found or not found, added to the shared animais
 * list, and shown through a freshly built AnimalListAdapter. Bluetooth state changes and tag reads
 * arrive as BTManager callbacks, are repacked as Messages, and are handled by _mHandler. A tag
 * read is written into the same EditText with contentWatcher attached, so both input paths feed
 * one list. Taps and long presses on rows open detail screens or popups depending on whether the
 * animal was found.
 */
package com.brivovo.a3mobile;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.a3mobile.adapter.AnimalListAdapter;
import com.brivovo.a3mobile.data.AnimalDao;
import com.brivovo.a3mobile.fragment.InventarioPopupManager;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.BTManager;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.Util;
import com.brivovo.a3mobile.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rid.ptdevice.Tag;

/**
 * Every read appends to animais and then replaces the RecyclerView adapter, so listeners are set
 * again after each read.
 */
public class ActivityMainRfid extends AppCompatActivity {
    // Message types handled by _mHandler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Request codes for startActivityForResult. They reuse the values of the message types, but
     * they are only matched in onActivityResult, so the values do not clash.
     */
    private static final int REQUEST_CONNECT_DEVICE_M = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Sent by the tag listener bound in connectDeviceM. It carries the raw type and content
     * strings.
     */
    public static final int MESSAGE_TTF = 2;
    /**
     * _mHandler has a case for this type that does nothing.
     */
    public static final int MESSAGE_STRING = 3;
    // Bundle keys used in the messages handled by _mHandler
    public static final String TOAST = "toast";
    public static final String DEVICE_NAME = "DEVICE_NAME";
    public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";
    /**
     * Holds the BTManager state int. DEVICE_NAME and DEVICE_ADDRESS are only put in the bundle
     * when the callback receives a non-null device.
     */
    public static final String BT_STATE = "BT_STATE";
    public static final String BT_DEVICE = "BT_DEVICE";
    /**
     * TAG_TYPE and TAG_CONTENT carry the strings that _mHandler passes on to
     * TagMonitor.parseRecord.
     */
    public static final String TAG_TYPE = "TAG_TYPE";
    public static final String TAG_CONTENT = "TAG_CONTENT";
    public static final String STR_CONTENT = "STR_CONTENT";
    /**
     * Shared by the key listener, contentWatcher and the clear menu action. Each new adapter is
     * built over this same list object.
     */
    List<Animal> animais = new ArrayList<>();
    private ActionBar actionBar;
    private Toolbar toolbar;
    public FloatingActionButton clearButton;
    public AnimalListAdapter adapter;
    public RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    public static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
    /**
     * Used by selectDevice as its request code. Its value 1 routes the picker result to the
     * REQUEST_CONNECT_DEVICE_M case, and the device menu item sets it back to 1.
     */
    private int connType = 1;
    /**
     * Passed to the device picker as its "title" extra.
     */
    private String _title = "Selecione um Dispositivo";
    private String _deviceAddress = null;
    /**
     * Set to 1 each time monitoring starts and raised on every STATE_CONNECTING. Failure toasts
     * appear only while it is at most 10.
     */
    private int _tryCount = 1;
    private int _countId = 1;
    private TextView mTitle;
    private ListView mConversationView;
    /**
     * Built at field initialisation with this activity as its context.
     */
    AnimalDao animalDao = new AnimalDao(this);
    int primeiroTamanho = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        recyclerView = (RecyclerView) findViewById(R.id.list_rfid);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // Draws a divider between the rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // iniComponen attaches the key listener to the id field. The popup manager is created
        // before the listeners below, which use it on long press.
        initToolbar();
        iniComponen();
        inventarioPopupManager = new InventarioPopupManager(this);
        // set data and list adapter
        adapter = new AnimalListAdapter(this, animais);
        // The list starts empty. These first listeners open details on tap and the long-click
        // popup on long press, and they are replaced once a read rebuilds the adapter.
        recyclerView.setAdapter(adapter);

        // on item list clicked
        adapter.setOnItemClickListener(new AnimalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Animal obj, int position) {
                ActivityAnimalDetails.navigate(ActivityMainRfid.this, v.findViewById(R.id.image), obj);
            }
        });

        adapter.setOnItemLongClickListener(new AnimalListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, Animal obj, int position) {
                inventarioPopupManager.abrirPopUpLongClick(obj, view);
            }
        });

        // If the adapter is null, then Bluetooth is not supported
        if (BTManager.getAdapter() == null) {
            // With no Bluetooth adapter the activity shows a message and closes. The return skips
            // listener binding and connection.
            Toast.makeText(this, "Bluetooth não esta ativo!",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            // Turns each state callback into a MESSAGE_STATE_CHANGE message, so the UI reacts on
            // the thread that owns _mHandler, whatever thread BTManager calls from.
            BTManager.StateListener stateListener = new BTManager.StateListener() {
                @Override
                public void onChange(int state, BluetoothDevice current) {
                    Message msg = _mHandler.obtainMessage(MESSAGE_STATE_CHANGE);
                    Bundle bundle = new Bundle();
                    bundle.putInt(BT_STATE, state);
                    if (current != null) {
                        bundle.putString(DEVICE_NAME, current.getName());
                        bundle.putString(DEVICE_ADDRESS, current.getAddress());
                    }
                    msg.setData(bundle);
                    _mHandler.sendMessage(msg);
                }
            };

            BTManager.bindStateListener(stateListener);

            // When Bluetooth is off, the system enable dialog is started. connectDeviceM still
            // runs at once rather than waiting for that result.
            if (!BTManager.getAdapter().isEnabled()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
            connectDeviceM();

        }
    }

    /**
     * The home button shown here is handled in onOptionsItemSelected as a back press.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
    }


    /**
     * Maps a RecordCollector record-type constant to a display name. Any value matching none of
     * the six constants falls through to "unknown type : " followed by the number.
     */
    private String getTypeName(int recordType) {

        return (recordType == BTManager.RecordCollector.RT_FDXM) ? "FDX-M" :
                (recordType == BTManager.RecordCollector.RT_FDXB) ? "ISO11784 FDX-B" :
                        (recordType == BTManager.RecordCollector.RT_HDX) ? "ISO11784 HDX" :
                                (recordType == BTManager.RecordCollector.RT_BARCODE) ? "BARCODE" :
                                        (recordType == BTManager.RecordCollector.RT_ID64) ? "ID64" :
                                                (recordType == BTManager.RecordCollector.RT_HITAGS) ? "HITAGS" :
                                                            "unknown type : " + recordType;
    }

    private EditText etIdRfid;
    private ActionMode actionMode;
    private InventarioPopupManager inventarioPopupManager;

    /**
     * Focuses the id field and installs the listener that turns the reader's keystroke input into
     * list entries.
     */
    public void iniComponen() {
        etIdRfid = (EditText) findViewById(R.id.txIdRfid);
        etIdRfid.requestFocus();
        etIdRfid.setOnKeyListener(new View.OnKeyListener() {

            // Counts Enter presses: 1 means the field holds the id, 2 means it also holds the
            // weight. After the second press it is reset to 0 and then incremented, so the next
            // read starts again at 1.
            int contador = 1;
            String idEletronico = "";
            String peso = "";

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The reader sends the electronic id, then the weight, each followed by Enter
                String vlrRfid = etIdRfid.getText().toString();
                // Only key-down events are counted, so one Enter press advances contador once and
                // not again on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            Log.e("NGVL", "enter" + contador + " valor: " + vlrRfid.replace("\n", ""));
                            if (contador == 1) {
                                // The line break is removed, so the id stored and later looked up
                                // carries no newline.
                                idEletronico = vlrRfid.replace("\n", "");
                                Log.e("NGVL", "id " + idEletronico);

                            } else if (contador == 2) {
                                // The field is not cleared after the first Enter, so it still
                                // holds the id. Removing the id and the newlines leaves the
                                // weight: "1234567\n42" with id "1234567" gives peso "42".
                                peso = vlrRfid.replace(idEletronico, "").replace("\n", "");
                                Log.e("NGVL", "peso " + peso);
                                Log.e("NGVL", "idEletronico " + idEletronico);
                                // An aniCodigo above zero marks the animal as found in local data.
                                // Otherwise the returned object is filled in as a not-found
                                // placeholder below.
                                Animal animal = animalDao.getAnimalByIdEletronico(idEletronico);
                                Log.e("NGVL", "Buscou " + idEletronico + " animal " + animal.getAniCodigo());
                                if (animal.getAniCodigo() > 0) {
                                    animal.setNaoEncontrado(false);
                                    animal.setDescricaoSubNaoEncontrado("");
                                    animal.setStatus("");
                                } else {
                                    // A not-found entry is counted as one animal, and its subtitle
                                    // shows the scanned id.
                                    animal.setNaoEncontrado(true);
                                    animal.setIdentificacao("NÃO ENCONTRADO");
                                    animal.setSexo("");
                                    animal.setQuantidade(1);
                                    String desc = idEletronico;
                                    animal.setDescricaoSubNaoEncontrado(desc);
                                }
                                // The scanned id is written on the entry in both branches, so
                                // later reads can compare against it.
                                animal.setIdEletronico(idEletronico);

                                if (peso.length() > 0) {
                                }
                                // The reverse, add, reverse sequence puts the new animal first.
                                // With [A, B], reversing gives [B, A], adding C gives [B, A, C],
                                // and reversing again gives [C, A, B].
                                Collections.reverse(animais);
                                animais.add(animal);
                                // Photos are set again for every animal in the list on each read,
                                // not only for the new one.
                                for (Animal a : animais) {
                                    Util.setPhotoAnimal(a, getBaseContext());
                                }
                                adapter = new AnimalListAdapter(ActivityMainRfid.this, animais);
                                recyclerView.setAdapter(adapter);
                                Collections.reverse(animais);
                                // on item list clicked
                                adapter.setOnItemClickListener(new AnimalListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, Animal obj, int position) {
                                        // On tap, a not-found entry opens its popup through a new
                                        // manager built on the row's context. A found entry opens
                                        // the weighing popup.
                                        if (obj.isNaoEncontrado()) {
                                            InventarioPopupManager inventarioPopupManager = new InventarioPopupManager(v.getContext());
                                            inventarioPopupManager.abrirPopUpNaoEncontrado(v, obj);
                                        } else {
                                            inventarioPopupManager.abrirPopUpPesar(obj, v);
                                        }
                                    }
                                });

                                adapter.setOnItemLongClickListener(new AnimalListAdapter.OnItemLongClickListener() {
                                    @Override
                                    public void onItemClick(View view, Animal obj, int position) {
                                        // On long press, a not-found entry opens the same
                                        // not-found popup. A found entry opens the detail screen.
                                        if (obj.isNaoEncontrado()) {
                                            InventarioPopupManager inventarioPopupManager = new InventarioPopupManager(view.getContext());
                                            inventarioPopupManager.abrirPopUpNaoEncontrado(view, obj);
                                        } else {
                                            ActivityAnimalDetails.navigate(ActivityMainRfid.this, view.findViewById(R.id.image), obj);
                                        }
                                    }
                                });
                                // Set to 0 so the increment below makes it 1. The field and both
                                // buffers are cleared for the next id.
                                contador = 0;
                                etIdRfid.getText().clear();
                                idEletronico = "";
                                peso = "";
                            }
                            contador++;
                            // Returning false lets the EditText handle the Enter key as usual as
                            // well.
                            return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Attached only while _mHandler writes a Bluetooth tag id into the field. It ignores text
     * shorter than 10 characters after trimming.
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {

            final int tamanho = arg0.toString().trim().length();
            Log.e("NGVL", "tamanho " + tamanho);
            if (arg0.toString().trim().length() < 10) {
                return;
            }
            if (arg0.toString().trim().length() == tamanho) {
                // Skip ids that are already in the list
                for (Animal a : animais) {
                    Log.e("NGVL", "llop " + arg0.toString());
                    // The duplicate check compares the untrimmed text, while the length check
                    // above used the trimmed text.
                    if (a.getIdEletronico().equals(arg0.toString())) {
                        return;
                    }
                }
                // The lookup, the found test and the id stored below all use the untrimmed text.
                Animal animal = animalDao.getAnimalByIdEletronico(arg0.toString());
                Log.e("NGVL", "Buscou " + arg0.toString() + " ani" + animal.getAniCodigo());
                if (animal.getAniCodigo() > 0) {
                    animal.setNaoEncontrado(false);
                    animal.setDescricaoSubNaoEncontrado("");
                    animal.setStatus("");
                } else {
                    animal.setNaoEncontrado(true);
                    animal.setIdentificacao("NÃO ENCONTRADO");
                    // Not-found entries from this path get sex "INDEF", whereas the key path
                    // leaves it empty.
                    animal.setSexo("INDEF");
                    animal.setQuantidade(1);
                    String desc = arg0.toString();
                    animal.setDescricaoSubNaoEncontrado(desc);
                }
                animal.setIdEletronico(arg0.toString());
                // Appended at the end without the reversals of the key path, so Bluetooth reads
                // land where the list order currently ends.
                animais.add(animal);
                for (Animal a : animais) {
                    Util.setPhotoAnimal(a, getBaseContext());
                }
                adapter = new AnimalListAdapter(ActivityMainRfid.this, animais);
                recyclerView.setAdapter(adapter);

                // on item list clicked
                adapter.setOnItemClickListener(new AnimalListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, Animal obj, int position) {
                        if (obj.isNaoEncontrado()) {
                            InventarioPopupManager inventarioPopupManager = new InventarioPopupManager(v.getContext());
                            inventarioPopupManager.abrirPopUpNaoEncontrado(v, obj);
                        } else {
                            ActivityAnimalDetails.navigate(ActivityMainRfid.this, v.findViewById(R.id.image), obj);
                        }
                    }
                });

                // On long press, a not-found entry opens its popup. A found entry opens the
                // activity's long-click popup.
                adapter.setOnItemLongClickListener(new AnimalListAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemClick(View view, Animal obj, int position) {
                        if (obj.isNaoEncontrado()) {
                            InventarioPopupManager inventarioPopupManager = new InventarioPopupManager(view.getContext());
                            inventarioPopupManager.abrirPopUpNaoEncontrado(view, obj);
                        } else {
                            inventarioPopupManager.abrirPopUpLongClick(obj, view);
                        }
                    }
                });
            }
        }


        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }
    };

    /**
     * Opens the device picker with connType as the request code, so its result is handled in
     * onActivityResult.
     */
    void selectDevice() {
        Intent serverIntent = new Intent(this,
                PTDeviceSelectActivity.class);
        serverIntent.putExtra("title", _title);
        startActivityForResult(serverIntent, connType);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any picker still open under connType and lets BTManager release its state.
        finishActivity(connType);
        BTManager.clearAll();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // After a successful pick, connectDeviceM reads the device from GlobalClass, not from
            // the result Intent.
            case REQUEST_CONNECT_DEVICE_M: {
                // When the device selection returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    connectDeviceM();
                }
            }
            break;

            // If the user declines to enable Bluetooth, the activity closes.
            case REQUEST_ENABLE_BT: {
                // When the request to enable Bluetooth returns
                if (resultCode != Activity.RESULT_OK) {
                    // User did not enable Bluetooth or an error occured
                    Toast.makeText(this, R.string.bt_not_enabled_leaving,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }

    }

    /**
     * With no device stored in GlobalClass the picker is opened. Otherwise tag monitoring starts
     * on the stored address. Any exception is shown as a toast.
     */
    private void connectDeviceM() {
        try {
            if (GlobalClass.getDevice() == null)
                selectDevice();
            else {
                _deviceAddress = GlobalClass.getDevice();
                _tryCount = 1;
                BTManager.TagMonitor tag = BTManager.startMonitor(_deviceAddress);
                // Repacks each tag read as a MESSAGE_TTF message for _mHandler.
                BTManager.TagListener tagListener = new BTManager.TagListener() {
                    @Override
                    public void onReceive(String strType, String strContent) {
                        Message msg = _mHandler.obtainMessage(MESSAGE_TTF);
                        Bundle bundle = new Bundle();
                        bundle.putString(TAG_TYPE, strType);
                        bundle.putString(TAG_CONTENT, strContent);
                        msg.setData(bundle);
                        _mHandler.sendMessage(msg);
                    }
                };


                tag.bindTagListener(tagListener);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao Conectar " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the address from the result extras, using the GlobalClass device value as the key, and
     * starts a collector. Exceptions are ignored.
     */
    private void connectDeviceC(Intent data) {
        try {

            String value = data.getExtras().getString(GlobalClass.getDevice());
            _deviceAddress = value;
            _tryCount = 1;


            BTManager.startCollector(_deviceAddress);

        } catch (Exception e) {

        }
    }

    // Handler that receives Bluetooth state changes and tag reads on the UI thread
    private final Handler _mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what, using the message types declared at the top of the class.
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE: {
                    int state = msg.getData().getInt(BT_STATE);

                    switch (state) {
                        case BTManager.STATE_CONNECTED:
                            Toast.makeText(ActivityMainRfid.this, "Conectado com Sucesso!",
                                    Toast.LENGTH_SHORT).show();

                            break;
                        case BTManager.STATE_CONNECTING:
                            // Each connecting attempt raises the counter that limits how many
                            // failure toasts are shown.
                            _tryCount += 1;
                            break;

                        case BTManager.STATE_FAILED: {
                            // Failure toasts stop once more than 10 attempts have been counted,
                            // and failures are otherwise ignored.
                            if (_tryCount <= 10) {

                                Toast.makeText(ActivityMainRfid.this, "Conexão Falhou! " + _tryCount,
                                        Toast.LENGTH_SHORT).show();

                            }

                            break;
                        }
                    }
                    break;
                }

                case MESSAGE_TTF: {
                    String strType = msg.getData().getString(TAG_TYPE);
                    String strContent = msg.getData().getString(TAG_CONTENT);

                    // Parses the raw type and content strings into a Tag whose id is placed in the
                    // field below.
                    Tag tag = BTManager.TagMonitor.parseRecord(strType, strContent);

                    etIdRfid = (EditText) findViewById(R.id.txIdRfid);
                    // The parsed tag id is written into the field the key listener reads, with
                    // contentWatcher attached for this write only, so the read is looked up and
                    // listed at once and Bluetooth reads and keyed input feed one list.
                    etIdRfid.addTextChangedListener(contentWatcher);
                    etIdRfid.setText(tag.getId());
                    etIdRfid.removeTextChangedListener(contentWatcher);
                    break;
                }

                case MESSAGE_STRING: {
                    break;
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reader, menu);
        // The reader menu supplies the device and clear items handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case android.R.id.home:
                // Home acts as back.
                onBackPressed();
                return true;
            case R.id.action_device:
                // Resets the request code so the picker result reaches the
                // REQUEST_CONNECT_DEVICE_M case.
                connType = 1;
                selectDevice();
                return true;
            case R.id.action_clear:

                // Empties the shared list and rebuilds the adapter. The new adapter has no click
                // listeners until the next read builds another one.
                animais.clear();
                adapter = new AnimalListAdapter(ActivityMainRfid.this, animais);
                recyclerView.setAdapter(adapter);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Action mode that inflates the multiple-select menu and clears the adapter's selections when
     * it ends.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multiple_select, menu);
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // resp is false on every path, so neither the weight item nor the inventory item is
            // reported as handled.
            boolean resp = false;

            if (item.getItemId() == R.id.action_peso) {
                resp = false;
                if (adapter.getSelectedItemCount() > 0) {
                    resp = false;
                }
            }

            if (item.getItemId() == R.id.action_inventario) {

                resp = false;
                if (adapter.getSelectedItemCount() > 0) {
                    resp = false;
                }
            }

            return resp;
        }

        @Override
        public void onDestroyActionMode(ActionMode arg0) {
            // Finishes the stored action mode, drops the reference and clears the row selections
            // in the adapter.
            actionMode.finish();
            actionMode = null;
            adapter.clearSelections();
        }
    };

}
