// The HSP platform's servers are not rebuilt: the XDR requests that reach the lighthouse stand-in
// (HspServer) are answered here, from what they carry and the members kept in memory: the logins
// (guest, IdP, auto login by the login token), the mapping of a member to IdP users (it keeps each;
// a login answers the IdP that it logged in with), and the transfer keys (issued on a member for a
// time, used once to log that member in on the device).
package server;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import XDR.IMessage;
import okhttp3.WebSocket;

final class XdrHandlers {
    /** A login token or member that the server does not know. */
    static final int STATUS_INVALID_TOKEN = 2;
    static final int STATUS_NOT_LOGGED_IN = 3;
    /**
     * The login server's codes: an IdP user mapped to another member (which HSPSilosService reads as
     * "already mapped", the holder's member number its result data); a transfer key's faults.
     */
    static final int STATUS_ALREADY_MAPPED = 1310829;
    static final int TRANSFERKEY_INVALID_PARAM = 3;
    static final int TRANSFERKEY_INVALID = 0x210003;
    static final int TRANSFERKEY_EXPIRED = 0x210004;

    private final HspServer server;

    /** A transfer key issued on a member of a game, valid until a time. */
    private static final class TransferKey {
        final HspServer.Member member;
        final int gameNo;
        final long validUntil;

        TransferKey(HspServer.Member member, int gameNo, long validUntil) {
            this.member = member;
            this.gameNo = gameNo;
            this.validUntil = validUntil;
        }
    }

    private final Map<String, TransferKey> transferKeys = new ConcurrentHashMap<>();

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
                member.loginWith(idpCode);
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
        if (id == ReqToastAutoLogin.nMsgID) {
            ReqToastAutoLogin req = load(new ReqToastAutoLogin(), data);
            HspServer.Member member = byToken(req.token);
            AnsToastAutoLogin ans = new AnsToastAutoLogin();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_INVALID_TOKEN);
            ans.memberData = HspServer.memberData(member);
            if (member != null) {
                connection.login(socket, member);
            }
            ans.token = member != null ? server.issueToken(member) : "";
            ans.oAuthAccessToken = "";
            ans.returnMessage = member != null ? "" : "The login token is not valid";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqToastMappingByOAuth.nMsgID) {
            ReqToastMappingByOAuth req = load(new ReqToastMappingByOAuth(), data);
            AnsToastMappingByOAuth ans = new AnsToastMappingByOAuth();
            ans.memberData = new ToastLoginAnsMemberData();
            ans.header = HspServer.header(req.header, map(connection, socket, req.token, req.oAuthData == null ? null : req.oAuthData.token,
                    false, ans.memberData));
            ans.token = ans.header.status == 0 ? connection.member.token : "";
            ans.oAuthAccessToken = req.oAuthData == null || req.oAuthData.token == null ? "" : req.oAuthData.token;
            ans.returnMessage = "";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqToastReMappingByOAuth.nMsgID) {
            ReqToastReMappingByOAuth req = load(new ReqToastReMappingByOAuth(), data);
            AnsToastReMappingByOAuth ans = new AnsToastReMappingByOAuth();
            ans.header = HspServer.header(req.header, map(connection, socket, req.token, req.oAuthData == null ? null : req.oAuthData.token,
                    "Y".equalsIgnoreCase(req.overwriteYN), ans.memberData));
            ans.token = ans.header.status == 0 ? connection.member.token : "";
            ans.oAuthAccessToken = req.oAuthData == null || req.oAuthData.token == null ? "" : req.oAuthData.token;
            ans.returnMessage = "";
            ans.reserved = "";
            return ans;
        }
        if (id == ReqGetTransferKey.nMsgID) {
            ReqGetTransferKey req = load(new ReqGetTransferKey(), data);
            HspServer.Member member = connection.member;
            AnsGetTransferKey ans = new AnsGetTransferKey();
            int status = member == null || member.memberNo != req.memberNo ? STATUS_NOT_LOGGED_IN
                    : req.validTime <= 0 ? TRANSFERKEY_INVALID_PARAM : 0;
            ans.header = HspServer.header(req.header, status);
            ans.transferKey = "";
            if (status == 0) {
                ans.transferKey = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
                // Issued keys live only in this object's memory, so this stub forgets them when it
                // restarts, unlike the real login server, which keeps a key until it is used or
                // expires.
                transferKeys.put(ans.transferKey, new TransferKey(member, req.gameNo, System.currentTimeMillis() + req.validTime * 1000L));
            }
            ans.reserved = "";
            return ans;
        }
        if (id == ReqTransferAccount.nMsgID) {
            ReqTransferAccount req = load(new ReqTransferAccount(), data);
            HspServer.Member member = connection.member;
            TransferKey key = req.transferKey == null ? null : transferKeys.get(req.transferKey);
            int status = member == null || member.memberNo != req.memberNo ? STATUS_NOT_LOGGED_IN
                    : key == null || key.gameNo != req.gameNo || key.member.withdrawn ? TRANSFERKEY_INVALID
                    : key.validUntil < System.currentTimeMillis() ? TRANSFERKEY_EXPIRED : 0;
            AnsTransferAccount ans = new AnsTransferAccount();
            ans.header = HspServer.header(req.header, status);
            if (status == 0) {
                // The key is used once; the device's login token now logs the key's member in.
                transferKeys.remove(req.transferKey);
                if (member.token != null) {
                    if (key.member.token != null) {
                        server.membersByToken.remove(key.member.token);
                    }
                    server.membersByToken.put(member.token, key.member);
                    key.member.token = member.token;
                    member.token = null;
                }
                connection.goOffline(socket);
                connection.login(socket, key.member);
            }
            ans.memberData = HspServer.memberData(status == 0 ? key.member : null);
            ans.returnMessage = status == 0 ? "" : status == TRANSFERKEY_EXPIRED ? "The transfer key expired" : "The transfer key is not valid";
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

    /**
     * Maps the member whose login token is given to the IdP user that the access token names (see
     * HspServer.tokenLogin), beside the IdP accounts mapped to it already; an IdP user of another
     * member moves only when overwrite is asked. The member data answered is the member mapped (as
     * the IdP user), or the one that holds the IdP user.
     */
    private int map(HspServer.Lighthouse connection, WebSocket socket, String token, String accessToken, boolean overwrite,
                    ToastLoginAnsMemberData answer) {
        HspServer.Member member = byToken(token);
        String idpUser = accessToken == null ? null : server.idpUserByAccessToken.get(accessToken);
        HspServer.Member holder = idpUser == null ? null : server.membersByKey.get("idp:" + idpUser);
        int status = member == null || idpUser == null ? STATUS_INVALID_TOKEN
                : holder != null && holder != member && !holder.withdrawn && !overwrite ? STATUS_ALREADY_MAPPED : 0;
        if (status == 0) {
            String idpCode = idpUser.substring(0, idpUser.indexOf(':'));
            if (holder != null && holder != member) {
                holder.idps.remove(idpCode);
                if (idpCode.equals(holder.oAuthProvider)) {
                    holder.loginWith(holder.idps.isEmpty() ? null : holder.idps.keySet().iterator().next());
                }
            }
            server.membersByKey.put("idp:" + idpUser, member);
            member.idps.put(idpCode, Integer.toHexString(idpUser.hashCode()));
            member.loginWith(idpCode);
            server.issueToken(member);
            connection.login(socket, member);
        }
        HspServer.fill(answer, status == STATUS_ALREADY_MAPPED ? holder : member);
        return status;
    }

    private HspServer.Member byToken(String token) {
        return token == null ? null : server.membersByToken.get(token);
    }

    static <T extends IMessage> T load(T message, byte[] data) throws Exception {
        message.Load(data, 0);
        return message;
    }
}
