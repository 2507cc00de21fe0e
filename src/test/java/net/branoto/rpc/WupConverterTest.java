/*
 * Checks the WUP converters in both directions, with UniPacket as the wire format. A request
 * struct is encoded by WupRequestBodyConverter and decoded back with UniPacket to check the
 * servant, the function name taken from the @FuncName annotation and the "tReq" entry, including
 * the tId a FieldFillHandler supplies. Response packets built here are decoded by
 * WupResponseBodyConverter into a WupResponse or a bare Integer. A last test reads and writes
 * MomentWrap directly through the Jce streams to show how absent fields decode.
 */
package net.branoto.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.fly.base.wup.VF.MomUserInfo;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.base.wup.VF.VideoBase;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceInputStream;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WupConverterTest {

    /**
     * Wraps a packet's encoded bytes as an HTTP body, the form the response converter reads.
     */
    private static ResponseBody body(UniPacket p) {
        return ResponseBody.create(MediaType.parse("multipart/form-data"), p.encode());
    }

    /**
     * The same version 3 packet setup serves both the full response and the bare packets that
     * carry neither a return code nor "tRsp".
     */
    private static UniPacket packet() {
        UniPacket p = new UniPacket();
        p.useVersion3();
        p.setServantName("vfui");
        p.setFuncName("getMomentList");
        return p;
    }

    /** A request goes out as a packet of servant, function and "tReq", with tId filled by the handler. */
    @Test
    public void requestCarriesServantFunctionAndFilledId() throws Exception {
        // The annotation is taken from the nested interface's method, so the converter gets the
        // @FuncName it would see on an API method.
        FuncName func = MomentListApi.class.getMethod("list", MomentListReq.class).getAnnotation(FuncName.class);
        UserId id = new UserId();
        id.lUid = 7;
        // Supplies the value for the request's "tId" field; the request never sets tId, yet the
        // decoded request is expected to carry lUid 7.
        WupHandler filler = new FieldFillHandler<UserId>() {
            @Override
            public String fieldName() {
                return "tId";
            }

            @Override
            public UserId createDefault() {
                return id;
            }
        };
        MomentListReq req = new MomentListReq();
        req.iType = 2;
        req.lNextId = 20;
        Buffer sink = new Buffer();
        // The converter writes its body into an okio Buffer so the raw bytes can be decoded again
        // as a UniPacket.
        new WupRequestBodyConverter(new RequestInfo("vfui", filler, new Annotation[]{func})).convert(req).writeTo(sink);

        UniPacket sent = new UniPacket();
        sent.decode(sink.readByteArray());
        assertEquals("vfui", sent.getServantName());
        assertEquals("getMomentList", sent.getFuncName());
        MomentListReq got = sent.getByClass("tReq", new MomentListReq());
        assertEquals(2, got.iType);
        assertEquals(20L, got.lNextId);
        assertEquals(7L, got.tId.lUid);
    }

    /** A list of structs comes back whole; a packet without a return code gives -1000000, without "tRsp" a null body. */
    @Test
    public void decodesListsAndMarksMissingParts() throws Exception {
        MomentListRsp rsp = new MomentListRsp();
        rsp.vMomWrap = new ArrayList<>();
        for (long i = 1; i <= 2; i++) {
            MomentWrap w = new MomentWrap();
            w.lMomId = i;
            w.tVideo = new VideoBase();
            w.tVideo.sVideoUrl = "http://h/v" + i + ".mp4";
            w.tUserInfo = new MomUserInfo("icon", "nick" + i);
            rsp.vMomWrap.add(w);
        }
        rsp.lNextId = -1;
        UniPacket p = packet();
        // Stored under the empty key, which the converter reads as the return code; the decoded
        // response is expected to give 3.
        p.put("", 3);
        p.put("tRsp", rsp);

        WupResponseBodyConverter<WupResponse<MomentListRsp>> both =
                new WupResponseBodyConverter<>(new ResponseInfo(new Annotation[0], WupResponse.class, MomentListRsp.class));
        WupResponse<MomentListRsp> r = both.convert(body(p));
        assertEquals(3, r.returnCode);
        assertEquals(2, r.body.vMomWrap.size());
        assertEquals("http://h/v2.mp4", r.body.vMomWrap.get(1).tVideo.sVideoUrl);
        assertEquals("nick1", r.body.vMomWrap.get(0).tUserInfo.sNickname);
        assertEquals(-1L, r.body.lNextId);

        // A bare packet has no return code and no "tRsp": the WupResponse gets -1000000 and a null
        // body, and an Integer target gets the same -1000000.
        WupResponse<MomentListRsp> empty = both.convert(body(packet()));
        assertEquals(-1000000, empty.returnCode);
        assertNull(empty.body);
        Integer code = new WupResponseBodyConverter<Integer>(new ResponseInfo(new Annotation[0], Integer.class, Integer.class))
                .convert(body(packet()));
        assertEquals(-1000000, (int) code);
    }

    /** Fields absent from the bytes keep their defaults (numbers) or come back null (strings, structs). */
    @Test
    public void absentFieldsKeepDefaults() {
        MomentWrap w = new MomentWrap();
        w.lUid = 42;
        w.iPlayNum = 5;
        // Reading zero bytes leaves the preset numbers as they were (42 and 5), while the string
        // and the struct read as null.
        w.readFrom(new JceInputStream(new byte[0]));
        assertEquals(42L, w.lUid);
        assertEquals(5, w.iPlayNum);
        assertNull(w.sMaterialId);
        assertNull(w.tVideo);

        // a null string and null structs are not written; the numbers always are
        MomentWrap src = new MomentWrap();
        src.sMaterialId = null;
        src.iPlayNum = 9;
        MomentWrap back = new MomentWrap();
        back.lUid = 1;
        // Unlike the empty read, lUid preset to 1 becomes 0, because the encoded source always
        // writes its numbers, including the default.
        back.readFrom(new JceInputStream(src.toByteArray()));
        assertEquals(9, back.iPlayNum);
        assertEquals(0L, back.lUid);
        assertNull(back.sMaterialId);
        assertNull(back.tMusic);
    }

    private interface MomentListApi {
        @FuncName("getMomentList")
        void list(MomentListReq req);
    }
}
