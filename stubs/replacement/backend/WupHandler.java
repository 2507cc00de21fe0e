// Part of the replacement server (stubs/replacement/backend): the WUP functions (backend.md 4). A request is a
// UniPacket holding the struct under "tReq"; the answer holds the return code under "" and the struct under "tRsp".
// Dispatch is on the function name alone (the names are unique across the servants vfui and commui).
package replacement.backend;

import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.MomUserInfo;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.base.wup.ZCOMM.PushBindReq;
import com.ai.fly.base.wup.ZCOMM.STSReq;
import com.ai.fly.base.wup.ZCOMM.STSRsp;
import com.bi.musicstore.music.ZCOMM.FavorMusicListReq;
import com.bi.musicstore.music.ZCOMM.FavorMusicReq;
import com.bi.musicstore.music.ZCOMM.FavorMusicRsp;
import com.bi.musicstore.music.ZCOMM.Music;
import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenu;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class WupHandler {

    static final int MOMENT_PAGE = 10;
    static final int MUSIC_PAGE = 3;
    // SIM operator (MCC) -> country, for doLaunch
    private static final Map<String, String> MCC = new HashMap<>();

    static {
        String[] pairs = {"460", "CN", "310", "US", "311", "US", "234", "GB", "404", "IN", "405", "IN", "724", "BR",
                "510", "ID", "250", "RU", "262", "DE", "208", "FR", "440", "JP", "450", "KR", "520", "TH", "452", "VN"};
        for (int i = 0; i < pairs.length; i += 2) {
            MCC.put(pairs[i], pairs[i + 1]);
        }
    }

    private final BackendServer s;
    private final Map<String, String> pushBindings = new HashMap<>();
    // uid -> favourite track ids, in the order they were added
    private final Map<Long, LinkedHashSet<Long>> favourites = new HashMap<>();

    WupHandler(BackendServer s) {
        this.s = s;
    }

    /** One answer: the return code and the response struct (null when the function sends none). */
    private static final class Answer {
        final int code;
        final JceStruct rsp;

        Answer(int code, JceStruct rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    byte[] handle(byte[] packet) throws IOException {
        UniPacket req = new UniPacket();
        req.setEncodeName("UTF-8");
        req.decode(packet);
        Answer a;
        synchronized (s) {
            a = dispatch(req);
        }
        UniPacket rsp = new UniPacket();
        rsp.useVersion3();
        rsp.setRequestId(req.getRequestId());
        rsp.setEncodeName("UTF-8");
        rsp.setServantName(req.getServantName());
        rsp.setFuncName(req.getFuncName());
        rsp.put("", a.code);
        if (a.rsp != null) {
            rsp.put("tRsp", a.rsp);
        }
        return rsp.encode();
    }

    private Answer dispatch(UniPacket p) throws IOException {
        switch (p.getFuncName()) {
            case "doLaunch":
                return doLaunch(p.getByClass("tReq", new LaunchReq()));
            case "login":
                return login(p.getByClass("tReq", new LoginReq()));
            case "setUserInfo":
                return setUserInfo(p.getByClass("tReq", new SetUserInfoReq()));
            case "logout":
                return logout(p.getByClass("tReq", new LogoutReq()));
            case "getMomentList":
                return momentList(p.getByClass("tReq", new MomentListReq()));
            case "getMomentDetail":
                return momentDetail(p.getByClass("tReq", new MomentDetailReq()));
            case "postMoment":
                return postMoment(p.getByClass("tReq", new PostMomentReq()));
            case "removeMoment":
                return removeMoment(p.getByClass("tReq", new RemoveMomentReq()));
            case "pushBind":
                return pushBind(p.getByClass("tReq", new PushBindReq()));
            case "getSTS":
                return sts(p.getByClass("tReq", new STSReq()));
            case "getMusicMenu":
                return musicMenu();
            case "getMusicList":
                return musicList(p.getByClass("tReq", new MusicListReq()));
            case "searchMusic":
                return searchMusic(p.getByClass("tReq", new SearchMusicReq()));
            case "favorMusic":
                return favorMusic(p.getByClass("tReq", new FavorMusicReq()));
            case "getFavorMusicList":
                return favorMusicList(p.getByClass("tReq", new FavorMusicListReq()));
            default:
                return new Answer(-404, null);
        }
    }

    // ---------------------------------------------------------------- vfui

    /** Country of the SIM operator (MCC), else of the client's tId, else US. */
    private Answer doLaunch(LaunchReq req) {
        LaunchRsp rsp = new LaunchRsp();
        String imsi = req == null || req.sIMSI == null ? "" : req.sIMSI;
        String country = imsi.length() >= 3 ? MCC.get(imsi.substring(0, 3)) : null;
        if (country == null && req != null && req.tId != null && !Php.isEmpty(req.tId.sCountry)) {
            country = req.tId.sCountry.toUpperCase(Locale.ROOT);
        }
        rsp.sCountry = country == null ? "US" : country;
        return new Answer(0, rsp);
    }

    /**
     * Login with a third-party id token (method 1 Facebook, 2 Google; the token is taken as checked) finds or makes
     * the user of (method, open id) and opens a session. Without a token it is the auto-login: the client's tId must
     * carry that user's uid and current session token. -1 = "Check token failed".
     */
    private Answer login(LoginReq req) {
        LoginRsp rsp = new LoginRsp();
        if (req == null || (req.iLoginMethod != 1 && req.iLoginMethod != 2)) {
            rsp.sMsg = "unknown login method";
            return new Answer(-2, rsp);
        }
        if (Php.isEmpty(req.sOpenId)) {
            rsp.sMsg = "Check token failed";
            return new Answer(-1, rsp);
        }
        JsonObject user = null;
        for (JsonElement e : s.users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("iLoginMethod").getAsInt() == req.iLoginMethod && req.sOpenId.equals(Php.str(u, "sOpenId"))) {
                user = u;
            }
        }
        if (Php.isEmpty(req.sIdToken)) {
            if (user == null || req.tId == null || req.tId.lUid != user.get("lUid").getAsLong()
                    || Php.isEmpty(req.tId.sToken) || !req.tId.sToken.equals(Php.str(user, "sToken"))) {
                rsp.sMsg = "Check token failed";
                return new Answer(-1, rsp);
            }
        } else {
            if (user == null) {
                user = new JsonObject();
                long uid = 10001;
                for (JsonElement e : s.users) {
                    uid = Math.max(uid, e.getAsJsonObject().get("lUid").getAsLong() + 1);
                }
                user.addProperty("lUid", uid);
                user.addProperty("sNickname", "");
                user.addProperty("sIcon", "");
                user.addProperty("iLoginMethod", req.iLoginMethod);
                user.addProperty("sOpenId", req.sOpenId);
                s.users.add(user);
                rsp.iNew = 1;
            }
            user.addProperty("sToken", UUID.randomUUID().toString().replace("-", ""));
        }
        rsp.tProfile = new UserProfile(userBase(user));
        rsp.sToken = Php.str(user, "sToken");
        rsp.sMsg = rsp.iNew > 0 ? "welcome" : "welcome back";
        return new Answer(0, rsp);
    }

    /** eMod 1: nickname and icon replaced (the empty ones kept); needs a session. */
    private Answer setUserInfo(SetUserInfoReq req) {
        SetUserInfoRsp rsp = new SetUserInfoRsp();
        JsonObject user = session(req == null ? null : req.tId);
        if (user == null) {
            return new Answer(-3, rsp);
        }
        if (req.eMod != 1 || req.tBase == null) {
            return new Answer(-2, rsp);
        }
        if (!Php.isEmpty(req.tBase.sNickname)) {
            user.addProperty("sNickname", req.tBase.sNickname);
        }
        if (!Php.isEmpty(req.tBase.sIcon)) {
            user.addProperty("sIcon", req.tBase.sIcon);
        }
        rsp.tBase = userBase(user);
        return new Answer(0, rsp);
    }

    /** Ends the session of tId. */
    private Answer logout(LogoutReq req) {
        LogoutRsp rsp = new LogoutRsp();
        JsonObject user = session(req == null ? null : req.tId);
        if (user == null) {
            rsp.sMsg = "not logged in";
            return new Answer(-3, rsp);
        }
        user.remove("sToken");
        rsp.sMsg = "logged out";
        return new Answer(0, rsp);
    }

    /**
     * iType 1: the videos of user lExtId (the caller's own when 0), newest first; iType 2: popular, most played
     * first. lNextId is the offset of the page; the answer's lNextId is the next offset, -1 at the end.
     */
    private Answer momentList(MomentListReq req) {
        MomentListRsp rsp = new MomentListRsp();
        if (req == null || (req.iType != 1 && req.iType != 2)) {
            rsp.sMsg = "unknown list type";
            return new Answer(-2, rsp);
        }
        long owner = req.iType == 1 ? (req.lExtId != 0 ? req.lExtId : (req.tId == null ? 0 : req.tId.lUid)) : 0;
        if (req.iType == 1 && owner <= 0) {
            rsp.sMsg = "no user given";
            return new Answer(-3, rsp);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.moments) {
            if (req.iType == 2 || e.getAsJsonObject().get("lUid").getAsLong() == owner) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> {
            if (req.iType == 2) {
                int byPlays = Integer.compare(b.get("iPlayNum").getAsInt(), a.get("iPlayNum").getAsInt());
                if (byPlays != 0) {
                    return byPlays;
                }
            }
            return Long.compare(b.get("lMomId").getAsLong(), a.get("lMomId").getAsLong());
        });
        int from = (int) Math.max(0, req.lNextId);
        rsp.vMomWrap = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + MOMENT_PAGE); i++) {
            rsp.vMomWrap.add(momentWrap(list.get(i)));
        }
        rsp.lNextId = from + MOMENT_PAGE < list.size() ? from + MOMENT_PAGE : -1;
        rsp.sMsg = "ok";
        return new Answer(0, rsp);
    }

    /** One moment; each detail view counts as a play. */
    private Answer momentDetail(MomentDetailReq req) {
        MomentDetailRsp rsp = new MomentDetailRsp();
        JsonObject m = req == null ? null : moment(req.lMomId);
        if (m == null) {
            rsp.sMsg = "moment not found";
            return new Answer(-4, rsp);
        }
        m.addProperty("iPlayNum", m.get("iPlayNum").getAsInt() + 1);
        rsp.tMomWrap = momentWrap(m);
        rsp.sMsg = "ok";
        return new Answer(0, rsp);
    }

    /**
     * A made video, after its OSS uploads: needs a session and a video url; a video on this server must exist and
     * match its base64 MD5 when one is given.
     */
    private Answer postMoment(PostMomentReq req) throws IOException {
        PostMomentRsp rsp = new PostMomentRsp();
        JsonObject user = session(req == null ? null : req.tId);
        if (user == null) {
            rsp.sMsg = "not logged in";
            return new Answer(-3, rsp);
        }
        if (req.tVideo == null || Php.isEmpty(req.tVideo.sVideoUrl)) {
            rsp.sMsg = "video missing";
            return new Answer(-5, rsp);
        }
        if (req.tVideo.sVideoUrl.startsWith(s.url() + "/")) {
            File f = s.storeFile(req.tVideo.sVideoUrl.substring(s.url().length()));
            if (f == null || !f.isFile()) {
                rsp.sMsg = "video not uploaded";
                return new Answer(-6, rsp);
            }
            String md5 = Base64.getEncoder().encodeToString(BackendServer.md5(Files.readAllBytes(f.toPath())));
            if (!Php.isEmpty(req.tVideo.sMD5) && !req.tVideo.sMD5.equals(md5)) {
                rsp.sMsg = "video md5 mismatch";
                return new Answer(-7, rsp);
            }
        }
        long id = 1;
        for (JsonElement e : s.moments) {
            id = Math.max(id, e.getAsJsonObject().get("lMomId").getAsLong() + 1);
        }
        JsonObject m = new JsonObject();
        m.addProperty("lMomId", id);
        m.addProperty("lUid", user.get("lUid").getAsLong());
        m.addProperty("iType", req.iType);
        m.addProperty("sMaterialId", req.sMaterialId);
        m.add("tVideo", s.gson.toJsonTree(req.tVideo));
        if (req.tMusic != null) {
            m.add("tMusic", s.gson.toJsonTree(req.tMusic));
        }
        m.addProperty("iPlayNum", 0);
        s.moments.add(m);
        rsp.tMomWrap = momentWrap(m);
        rsp.sMsg = "posted";
        return new Answer(0, rsp);
    }

    /** Removes one's own moment. */
    private Answer removeMoment(RemoveMomentReq req) {
        RemoveMomentRsp rsp = new RemoveMomentRsp();
        JsonObject user = session(req == null ? null : req.tId);
        if (user == null) {
            rsp.sMsg = "not logged in";
            return new Answer(-3, rsp);
        }
        JsonObject m = moment(req.lMomId);
        if (m == null) {
            rsp.sMsg = "moment not found";
            return new Answer(-4, rsp);
        }
        if (m.get("lUid").getAsLong() != user.get("lUid").getAsLong()) {
            rsp.sMsg = "not your moment";
            return new Answer(-8, rsp);
        }
        s.moments.remove(m);
        rsp.sMsg = "removed";
        return new Answer(0, rsp);
    }

    // ---------------------------------------------------------------- commui

    /** Keeps the push token of a device (platforms 3 Xiaomi, 5 Huawei, 6 FCM); the answer is a return code only. */
    private Answer pushBind(PushBindReq req) {
        if (req == null || Php.isEmpty(req.sDeviceToken)) {
            return new Answer(-1, null);
        }
        if (req.iPlatform != 3 && req.iPlatform != 5 && req.iPlatform != 6) {
            return new Answer(-2, null);
        }
        String device = req.tId == null || Php.isEmpty(req.tId.sGuid) ? req.sDeviceToken : req.tId.sGuid;
        pushBindings.put(device, req.iPlatform + ":" + req.sDeviceToken);
        return new Answer(0, null);
    }

    /** Temporary OSS credentials on this server, a fresh object name, and the public domain (url of sDomain/key). */
    private Answer sts(STSReq req) {
        STSRsp rsp = new STSRsp();
        JsonObject c = Uploads.credentials(s);
        rsp.sAccessKeyId = c.get("accessKeyId").getAsString();
        rsp.sAccessKeySecret = c.get("accessKeySecret").getAsString();
        rsp.sSecurityToken = c.get("securityToken").getAsString();
        rsp.sEndpoint = s.ossEndpoint();
        rsp.sBucketName = BackendServer.BUCKET;
        rsp.sFilename = "moment/" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "");
        rsp.sDomain = s.url();
        return new Answer(0, rsp);
    }

    private Answer musicMenu() {
        MusicMenuRsp rsp = new MusicMenuRsp();
        rsp.vMenu = new ArrayList<>();
        for (JsonElement e : s.music.getAsJsonArray("menus")) {
            rsp.vMenu.add(s.gson.fromJson(e, MusicMenu.class));
        }
        rsp.sMsg = "ok";
        return new Answer(0, rsp);
    }

    /**
     * The tracks of menu iType (type 0: the store's featured home list, every track), MUSIC_PAGE at
     * a time from offset lNextId; lNextId -1 at the end.
     */
    private Answer musicList(MusicListReq req) {
        MusicListRsp rsp = new MusicListRsp();
        boolean known = req != null && req.iType == 0;
        for (JsonElement e : s.music.getAsJsonArray("menus")) {
            known |= req != null && e.getAsJsonObject().get("iType").getAsInt() == req.iType;
        }
        if (!known) {
            rsp.sMsg = "unknown menu";
            return new Answer(-2, rsp);
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : s.music.getAsJsonArray("tracks")) {
            for (JsonElement menu : e.getAsJsonObject().getAsJsonArray("vMenu")) {
                if (menu.getAsInt() == req.iType || (req.iType == 0 && !list.contains(e))) {
                    list.add(e);
                }
            }
        }
        int from = (int) Math.max(0, req.lNextId);
        rsp.vMusic = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + MUSIC_PAGE); i++) {
            rsp.vMusic.add(s.gson.fromJson(list.get(i), Music.class));
        }
        rsp.lNextId = from + MUSIC_PAGE < list.size() ? from + MUSIC_PAGE : -1;
        rsp.sMsg = "ok";
        return new Answer(0, rsp);
    }

    /** Tracks whose name or singer holds the keyword (any case), one page. */
    private Answer searchMusic(SearchMusicReq req) {
        SearchMusicRsp rsp = new SearchMusicRsp();
        if (req == null || Php.isEmpty(req.sKeyword) || req.sKeyword.trim().isEmpty()) {
            rsp.sMsg = "keyword is empty";
            return new Answer(-1, rsp);
        }
        String k = req.sKeyword.trim().toLowerCase(Locale.ROOT);
        rsp.vMusic = new ArrayList<>();
        for (JsonElement e : s.music.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if ((Php.str(t, "sName") + "\n" + Php.str(t, "sSinger")).toLowerCase(Locale.ROOT).contains(k)) {
                rsp.vMusic.add(s.gson.fromJson(t, Music.class));
            }
        }
        rsp.sMsg = rsp.vMusic.isEmpty() ? "no music matches" : "ok";
        return new Answer(0, rsp);
    }

    // ---------------------------------------------------------------- helpers

    /** The user whose session tId names (uid and current token), else null. */
    private JsonObject session(UserId tId) {
        if (tId == null || Php.isEmpty(tId.sToken)) {
            return null;
        }
        JsonObject u = s.user(tId.lUid);
        return u != null && tId.sToken.equals(Php.str(u, "sToken")) ? u : null;
    }

    private static UserBase userBase(JsonObject user) {
        UserBase b = new UserBase();
        b.lUid = user.get("lUid").getAsLong();
        b.sNickname = Php.str(user, "sNickname");
        b.sIcon = Php.str(user, "sIcon");
        return b;
    }

    private JsonObject moment(long id) {
        for (JsonElement e : s.moments) {
            if (e.getAsJsonObject().get("lMomId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stored moment as the app's struct, with its author's name and icon. */
    private MomentWrap momentWrap(JsonObject m) {
        MomentWrap w = s.gson.fromJson(m, MomentWrap.class);
        JsonObject u = s.user(w.lUid);
        if (u != null) {
            w.tUserInfo = new MomUserInfo();
            w.tUserInfo.sNickname = Php.str(u, "sNickname");
            w.tUserInfo.sIcon = Php.str(u, "sIcon");
        }
        return w;
    }

    /** Adds (iOp 1) or removes (iOp 0) a known track in the favourites of the signed-in user tId. */
    private Answer favorMusic(FavorMusicReq req) {
        FavorMusicRsp rsp = new FavorMusicRsp();
        if (req == null || req.tId == null || req.tId.lUid <= 0) {
            rsp.sMsg = "not logged in";
            return new Answer(-3, rsp);
        }
        if (track(req.lMusicId) == null) {
            rsp.sMsg = "no such music";
            return new Answer(-2, rsp);
        }
        LinkedHashSet<Long> set = favourites.computeIfAbsent(req.tId.lUid, k -> new LinkedHashSet<>());
        if (req.iOp == 1) {
            set.add(req.lMusicId);
        } else {
            set.remove(req.lMusicId);
        }
        rsp.lMusicId = req.lMusicId;
        rsp.iOp = req.iOp == 1 ? 1 : 0;
        rsp.sMsg = "ok";
        return new Answer(0, rsp);
    }

    /** The favourites of the signed-in user tId, iCount (MUSIC_PAGE when 0) from offset lNextId; lNextId -1 at the end. */
    private Answer favorMusicList(FavorMusicListReq req) {
        MusicListRsp rsp = new MusicListRsp();
        if (req == null || req.tId == null || req.tId.lUid <= 0) {
            rsp.sMsg = "not logged in";
            return new Answer(-3, rsp);
        }
        List<Long> ids = new ArrayList<>(favourites.getOrDefault(req.tId.lUid, new LinkedHashSet<>()));
        int count = req.iCount > 0 ? req.iCount : MUSIC_PAGE;
        int from = (int) Math.max(0, req.lNextId);
        rsp.vMusic = new ArrayList<>();
        for (int i = from; i < Math.min(ids.size(), from + count); i++) {
            rsp.vMusic.add(s.gson.fromJson(track(ids.get(i)), Music.class));
        }
        rsp.lNextId = from + count < ids.size() ? from + count : -1;
        rsp.sMsg = "ok";
        return new Answer(0, rsp);
    }

    private JsonObject track(long id) {
        for (JsonElement e : s.music.getAsJsonArray("tracks")) {
            if (e.getAsJsonObject().get("lId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
