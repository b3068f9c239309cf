/*
 * Background service that keeps uploading pending local data. Its worker thread loops forever:
 * when AppStatus reports the device online, it calls the ConstantWs send methods in a fixed order.
 * It then sleeps 20 seconds and checks again. Since onHandleIntent never returns, the
 * IntentService worker stays busy, and later intents wait in its queue.
 */
package com.brivovo.a3mobile.data;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivovo.a3mobile.AppStatus;

public class RestService extends IntentService
{
    public RestService( String name )
    {
        super( name );
    }

    /**
     * Android creates services through a public no-argument constructor; the class name becomes
     * the worker thread's name.
     */
    public RestService()
    {
        this( RestService.class.getName() );
    }

    @Override
    protected void onHandleIntent( Intent intent )
    {
        while( true )
        {
            if( AppStatus.getInstance().isOnline( getApplicationContext() ) )
            {
                // Weights are sent first and photos last; the methods receive either the
                // application context or the Application object.
                ConstantWs.addPeso( getApplicationContext() );
                ConstantWs.enviarExames( getApplicationContext() );
                ConstantWs.enviarVacinacoes( getApplicationContext() );
                ConstantWs.enviarAlimentacoes( getApplicationContext() );
                ConstantWs.enviarTransferencias( getApplicationContext() );
                ConstantWs.enviarBaixas( getApplicationContext() );
                ConstantWs.enviarSaidasAnimais( getApplication() );
                ConstantWs.enviarInventariosFechados( getApplication() );
                ConstantWs.enviarCoberturas( getApplication() );
                ConstantWs.enviarFotosAnimais( getApplication() );
            }

            try
            {
                // The pause runs whether or not the device was online, so connectivity is checked
                // again every 20000 ms.
                Thread.sleep( 20000L );
            } catch( InterruptedException e )
            {
                // Restores the interrupted status instead of leaving the loop, so the service
                // keeps running.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * onHandleIntent runs on a worker thread, so the Toast is posted to the main looper to be
     * shown on the UI thread.
     */
    protected void showToast( final String s )
    {
        final Handler handler = new Handler( Looper.getMainLooper() );
        handler.post( new Runnable()
        {
            public void run()
            {
                Toast.makeText( getApplicationContext(), s, Toast.LENGTH_SHORT ).show();
            }
        } );
    }

}
