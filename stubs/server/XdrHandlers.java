// The HSP platform's servers are not rebuilt: the XDR requests that reach the lighthouse stand-in
// (HspServer) are answered here, from what they carry and the members kept in memory.
package server;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;

import java.nio.ByteBuffer;
import java.util.UUID;

import XDR.IMessage;
import okhttp3.WebSocket;

final class XdrHandlers {
    /** A login token or member that the server does not know. */
    static final int STATUS_INVALID_TOKEN = 2;
    static final int STATUS_NOT_LOGGED_IN = 3;

    private final HspServer server;

    XdrHandlers(HspServer server) {
        this.server = server;
    }

    /** The answer to one request (null when the request is not answered, a heart beat say). */
    IMessage handle(HspServer.Lighthouse connection, WebSocket socket, byte[] data) throws Exception {
        int id = ByteBuffer.wrap(data).getInt(0);
        if (id == ReqToastGuestLogin.nMsgID) {
            ReqToastGuestLogin req = load(new ReqToastGuestLogin(), data);
            HspServer.Member member = server.member("guest:" + req.clientUUID, "guest", "", "");
            connection.login(socket, member);
            AnsToastGuestLogin ans = new AnsToastGuestLogin();
            ans.header = HspServer.header(req.header, 0);
            ans.memberData = HspServer.memberData(member);
            ans.token = server.issueToken(member);
            ans.returnMessage = "";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqToastLoginByOAuth.nMsgID) {
            ReqToastLoginByOAuth req = load(new ReqToastLoginByOAuth(), data);
            AnsToastLoginByOAuth ans = new AnsToastLoginByOAuth();
            String accessToken = req.oAuthData == null ? null : req.oAuthData.token;
            String idpUser = accessToken == null ? null : server.idpUserByAccessToken.get(accessToken);
            if (idpUser == null) {
                ans.header = HspServer.header(req.header, STATUS_INVALID_TOKEN);
                ans.memberData = HspServer.memberData(null);
                ans.token = "";
                ans.returnMessage = "The access token is not valid";
            } else {
                String idpCode = idpUser.substring(0, idpUser.indexOf(':'));
                HspServer.Member member = server.member("idp:" + idpUser, idpCode, idpCode,
                        Integer.toHexString(idpUser.hashCode()));
                connection.login(socket, member);
                ans.header = HspServer.header(req.header, 0);
                ans.memberData = HspServer.memberData(member);
                ans.token = server.issueToken(member);
                ans.returnMessage = "";
            }
            ans.oAuthAccessToken = accessToken == null ? "" : accessToken;
            ans.reserved = "";
            return ans;
        }
        if (id == ReqToastUpdateLoginStatus.nMsgID) {
            ReqToastUpdateLoginStatus req = load(new ReqToastUpdateLoginStatus(), data);
            HspServer.Member member = byToken(req.token);
            AnsToastUpdateLoginStatus ans = new AnsToastUpdateLoginStatus();
            if (member != null) {
                connection.login(socket, member);
            }
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_INVALID_TOKEN);
            ans.memberData = HspServer.memberData(member);
            ans.returnMessage = "";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqToastCheckLoginStatus.nMsgID) {
            ReqToastCheckLoginStatus req = load(new ReqToastCheckLoginStatus(), data);
            HspServer.Member member = byToken(req.token);
            AnsToastCheckLoginStatus ans = new AnsToastCheckLoginStatus();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_INVALID_TOKEN);
            ans.memberData = HspServer.memberData(member);
            ans.returnMessage = "";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqToastSetOnline.nMsgID) {
            ReqToastSetOnline req = load(new ReqToastSetOnline(), data);
            HspServer.Member member = byToken(req.token);
            if (member != null) {
                connection.login(socket, member);
            }
            AnsToastSetOnline ans = new AnsToastSetOnline();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_INVALID_TOKEN);
            return ans;
        }
        if (id == ReqSetOffline.nMsgID) {
            ReqSetOffline req = load(new ReqSetOffline(), data);
            connection.goOffline(socket);
            AnsSetOffline ans = new AnsSetOffline();
            ans.header = HspServer.header(req.header, 0);
            return ans;
        }
        if (id == ReqHeartBeat2.nMsgID) {
            return null;
        }
        if (id == ReqToastLogout.nMsgID) {
            ReqToastLogout req = load(new ReqToastLogout(), data);
            HspServer.Member member = byToken(req.token);
            if (member != null) {
                server.membersByToken.remove(member.token);
                member.token = null;
                connection.goOffline(socket);
            }
            AnsToastLogout ans = new AnsToastLogout();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_INVALID_TOKEN);
            ans.returnMessage = "";
            return ans;
        }
        if (id == ReqToastResetDevice.nMsgID) {
            ReqToastResetDevice req = load(new ReqToastResetDevice(), data);
            HspServer.Member member = connection.member;
            if (member != null && member.token != null) {
                server.membersByToken.remove(member.token);
                member.token = null;
                connection.goOffline(socket);
            }
            AnsToastResetDevice ans = new AnsToastResetDevice();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_NOT_LOGGED_IN);
            ans.returnMessage = "";
            return ans;
        }
        if (id == ReqToastWithdrawAccount.nMsgID) {
            ReqToastWithdrawAccount req = load(new ReqToastWithdrawAccount(), data);
            HspServer.Member member = byToken(req.token);
            if (member != null) {
                member.withdrawn = true;
                server.membersByToken.remove(member.token);
                server.members.remove(member.memberNo);
                connection.goOffline(socket);
            }
            AnsToastWithdrawAccount ans = new AnsToastWithdrawAccount();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_INVALID_TOKEN);
            ans.returnMessage = "";
            return ans;
        }
        if (id == ReqToastGetDefaultMemberNo.nMsgID) {
            ReqToastGetDefaultMemberNo req = load(new ReqToastGetDefaultMemberNo(), data);
            AnsToastGetDefaultMemberNo ans = new AnsToastGetDefaultMemberNo();
            HspServer.Member member = server.membersByKey.get("guest:" + req.udid);
            ans.header = HspServer.header(req.header, 0);
            ans.defaultMemberNo = member != null ? member.memberNo : 0;
            ans.defaultNickname = member != null ? member.nickname : "";
            ans.isMapping = false;
            ans.returnMessage = "";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqGetServerGMTTime.nMsgID) {
            ReqGetServerGMTTime req = load(new ReqGetServerGMTTime(), data);
            AnsGetServerGMTTime ans = new AnsGetServerGMTTime();
            ans.header = HspServer.header(req.header, 0);
            ans.serverGMTTime = HspServer.gmtTime();
            return ans;
        }
        if (id == ReqGetShortTermTicket.nMsgID) {
            ReqGetShortTermTicket req = load(new ReqGetShortTermTicket(), data);
            HspServer.Member member = connection.member;
            AnsGetShortTermTicket ans = new AnsGetShortTermTicket();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_NOT_LOGGED_IN);
            ans.ticket = member != null ? "ST" + member.memberNo + "." + UUID.randomUUID().toString().replace("-", "") : "";
            ans.reserved = "";
            return ans;
        }
        return SocialHandlers.handle(server, connection, socket, id, data);
    }

    private HspServer.Member byToken(String token) {
        return token == null ? null : server.membersByToken.get(token);
    }

    static <T extends IMessage> T load(T message, byte[] data) throws Exception {
        message.Load(data, 0);
        return message;
    }
}
