/*
 * Forwards broadcasts of one configured action into a Messenger. The forwarded Message uses the
 * ordinal found for that action as its what and carries the intent's extras as its data, which
 * lets the handler on the other side dispatch it. Every other action is only trace-logged.
 */
package com.norsarel.conveniencego.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norsarel.conveniencego.congo.utils.CongoLog;

public class DemoServiceReceiver extends BroadcastReceiver {
    private static final String logTag = DemoServiceReceiver.class.getName();
    private CongoLog log = CongoLog.getInstance();
    private Messenger messenger;
    private DemoModeMessages messages;

	public DemoServiceReceiver(
            Messenger messenger,
            DemoModeMessages messages
    ) {
        this.messenger = messenger;
        this.messages = messages;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.traceEntry( logTag );
        
        try {

            // Only the single action of the DemoModeMessages value given at construction is
            // forwarded.
            if (intent.getAction().equals(messages.getValue())) {

                // findOrdinal maps the action string back to the enum ordinal that
                // DemoServiceMessageHandler compares against.
                Message msg = Message.obtain(null, DemoModeMessages.findOrdinal(intent.getAction()), 0, 0);

                msg.setData(intent.getExtras());

                messenger.send(msg);
            }
            else {
                log.logTrace(logTag, "Ignoring " + intent.getAction());
            }
        }
        catch(RemoteException e)
        {
            // The send fails with RemoteException when the Messenger's target is gone; the
            // broadcast is then dropped after a warning.
            log.logWarn(logTag, "Error trying to send message: " + intent.getAction());
        }
        finally {
            log.traceExit(logTag);
        }
    }
}
