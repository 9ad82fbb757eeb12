package com.ixrorio.hsp.serverpush;

import XDR.XDRException;

import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.io.IOException;

/**
 * \if ja
 * HSP 서버로 부터 내려오는 패킷 정보에 대한 핸들러를 등록 시키기 위한 API 제공
 * \endif 
 */
public class ServerPushService {
    private static final String TAG = "ServerPushService";

    private ServerPushService() {
    }

    /**
     * \if ja
     * HSP 서버로 부터 내려오는 AnsServerPushMsg 메시지에 대한 메시지 핸들러를 등록한다.
     *
     * 메시지를 수신하면 \c ServerPushMsgHSP13ResponseHandler 의 \c receivePacket(AnsServerPushMsg packet) 이 호출된다.<br>
     * \endif 
     *
     * @param hsp13ServerPushMsgHandler HSP 서버로부터의 패킷 전송 정보에 대한 핸들러
     */
    public static void registerServerPushResponseHandler(
            final ServerPushMsgHSP13ResponseHandler hsp13ServerPushMsgHandler) {

        // Registers under a fixed id; a later registration with the same id is handed to
        // putResponseHooker again, so which hook wins depends on that map.
        HSPMashupService.putResponseHooker(225332890, new HSPMashupService.ResponseHooker() {

            @Override
            public void onReceiveResponse(int appId, byte[] response) {

                AnsServerPushMsg ansPacket = new AnsServerPushMsg();
                try {
                    // If loading fails the error is only logged and the partly filled packet is
                    // still delivered below, so the handler must cope with incomplete fields.
                    ansPacket.Load(response, 0);
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                } catch (XDRException e) {
                    Log.e(TAG, e.toString(), e);
                }

                // A null handler is accepted at registration; received packets are then parsed and
                // dropped.
                if (hsp13ServerPushMsgHandler != null) {
                    hsp13ServerPushMsgHandler.receivePacket(ansPacket);
                }
            }
        });

    }

    /**
     * \if ja
     * HSP 서버로 부터 내려오는 AnsServerPushPacket 메시지에 대한 메시지 핸들러를 등록한다.
     * 
     * 메시지를 수신하면 \c ServerPushPacketHSP13ResponseHandler 의 \c receivePacket(AnsServerPushPacket packet) 이 호출된다.<br>
     * \endif 
     * 
     * @param hsp13ServerPushPacketHandler HSP 서버로부터의 패킷 전송 정보에 대한 핸들러
     */
    public static void registerServerPushResponseHandler(
            final ServerPushPacketHSP13ResponseHandler hsp13ServerPushPacketHandler) {

        // Same pattern as the message hook but under its own id and packet type, so both handlers
        // can be registered at once.
        HSPMashupService.putResponseHooker(235854330, new HSPMashupService.ResponseHooker() {
            @Override
            public void onReceiveResponse(int appId, byte[] response) {

                AnsServerPushPacket ansPacket = new AnsServerPushPacket();
                try {
                    // A failed load is logged only; the handler still receives this packet object.
                    ansPacket.Load(response, 0);
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                } catch (XDRException e) {
                    Log.e(TAG, e.toString(), e);
                }

                // With a null handler the hook stays registered and packets are discarded after
                // parsing.
                if (hsp13ServerPushPacketHandler != null) {
                    hsp13ServerPushPacketHandler.receivePacket(ansPacket);
                }
            }
        });
    }

}
