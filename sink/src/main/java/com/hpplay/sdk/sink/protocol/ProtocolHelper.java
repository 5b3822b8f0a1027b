/*
 * Protocol side of the session, built together with it. broadcastHandler keeps the IPs whose
 * broadcast requests reached the local HTTP server; protocolServer's dispatcher hands casts that
 * start or stop outside the IM path (the mirror plugin's start and stop messages) to the sink's
 * own cast handling, ServerBusiness.castCallback.
 */
package com.hpplay.sdk.sink.protocol;

import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.SinkLog;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ProtocolHelper {
    private static final String TAG = "ProtocolHelper";
    public final BroadcastHandler broadcastHandler = new BroadcastHandler();
    public final ProtocolServer protocolServer = new ProtocolServer();

    public static class BroadcastHandler {
        private final Set<String> broadcastIps = Collections.synchronizedSet(new LinkedHashSet<String>());

        public void addBroadcastIp(String ip) {
            SinkLog.i(TAG, "addBroadcastIp " + ip);
            broadcastIps.add(ip);
        }
    }

    public static class ProtocolServer {
        private final CastDispatcher dispatcher = new CastDispatcher();

        public CastDispatcher getDispatcher() {
            return dispatcher;
        }
    }

    public static class CastDispatcher {

        /**
         * Records the cast in the session and opens it through castCallback; before the sink has
         * started (no ServerBusiness or no castCallback) the cast is only logged.
         */
        public void dispatchStart(OutParameters out) {
            Session.getInstanceOrInit().addOutParameter(out);
            ServerBusiness business = ServerBusiness.getInstance();
            if (business == null || business.castCallback == null) {
                SinkLog.w(TAG, "dispatchStart ignore, sink not started " + out.getKey());
                return;
            }
            SinkLog.i(TAG, "dispatchStart " + out.getKey());
            business.castCallback.startPlay(out);
        }

        public void dispatchStop(OutParameters out) {
            Session.getInstanceOrInit().outParametersMap.remove(out.getKey());
            ServerBusiness business = ServerBusiness.getInstance();
            if (business == null || business.castCallback == null) {
                SinkLog.w(TAG, "dispatchStop ignore, sink not started " + out.getKey());
                return;
            }
            SinkLog.i(TAG, "dispatchStop " + out.getKey() + " reason " + out.stopReason);
            business.castCallback.onStop(out);
        }
    }
}
