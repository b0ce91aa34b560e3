/*
 * Stand-in for the motorcycle packet library libZeroBtApi (the real native library can't be had).
 * It implements every native method of com.valvoro.data.bluetooth.BTApiWrapper with a framing of
 * its own:
 *
 *   byte 0      start byte 0xA5
 *   byte 1      tag, the packet type (enum tag below)
 *   bytes 2-3   payload length in 32-bit words, little endian
 *   payload     len_words * 4 bytes, fields little endian, zero padded at the end
 *   last 4      CRC-32 (IEEE, as zip) of every byte before it, little endian
 *
 * The Get...Packet calls build a request frame into packet.info and return its length.
 * ParsePacket decodes the frame at the start of the buffer, calls ZeroBtPacket.SetInfo with its
 * head (bytes 0-3), len_words, tag and tail (the CRC bytes), builds the body object through the
 * body class's own constructor and stores it in packet.body. It returns the frame length, 0 while
 * the frame is not complete, or an error: ZB_ERR_START when byte 0 starts no frame (skip one
 * byte), ZB_ERR_CRC, ZB_ERR_TAG or ZB_ERR_BODY when the whole frame is there but is bad (SetInfo
 * was called, so head + len_words * 4 + tail bytes can be skipped).
 *
 * Payloads (u8/u16/u32, i16 signed, byte strings zero padded):
 *   command channel (request and reply): u16 cmd, u8 status, u8 read_write, u16 n, n bytes text
 *   upload data/hash and diagnostics:    u32 flags (packet number), u16 n, n bytes
 *   protocol version request and reply:  u32 version;  reset EEPROM pointer: u32 pointer
 *   battery:    u32 pack mV, u16 capacity Ah, u16 remaining Ah, u8 soc %, u8 t, t x i16 temps C,
 *               u32 status flags, u32 distance mi, i16 avg kW/mi, u32 total kW
 *   main board: i16 torque, rpm, motor C, controller C, battery A, motor A, speed mph, u32 flags,
 *               i16 eco speed %, eco torque %, eco regen %, eco brake regen %
 *   bike info:  vin[20], make[16], model[16], mbb part[16], bms part[16], u32 mbb fw, u32 bms fw
 *   power pack: u32 pack mV, u8 c, c x i16 cell mV, u8 soc %, i16 capacity Ah, i16 remaining Ah,
 *               u8 t, t x i16 temps C, i16 max pack C, min pack C, motor C, max motor C,
 *               controller C, battery A, motor A, u32 charge cycles
 *   ecus:       u8 n, n x (u8 index, u16 model year x10, hw part[16], u16 hw rev, fw part[16],
 *               u16 fw rev)
 *   dash 1: u32 trip km x100, i16 rpm, i16 error;  dash 2: u32 trip km x100, i16 range km x100,
 *   i16 motor C;  dash 3: i16 minutes to charged, u32 Wh/km x100 now, i16 average, i16 lifetime
 *   resend, CRC error and the other requests: no payload
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define START_BYTE 0xA5
#define HEAD_LEN 4
#define TAIL_LEN 4
#define MAX_FRAME 0x7FFF

enum {
    ZB_ERR_START = -1,
    ZB_ERR_CRC = -2,
    ZB_ERR_TAG = -3,
    ZB_ERR_BODY = -4,
    ZB_ERR_SIZE = -5
};

enum tag {
    TAG_BATTERY = 0x01,
    TAG_MAIN_BOARD,
    TAG_BIKE_INFO,
    TAG_BMS_DIAG,
    TAG_CMD_CH,
    TAG_MBB_DIAG,
    TAG_PROTOCOL_VERSION,
    TAG_POWER_PACK,
    TAG_ECUS,
    TAG_UPLOAD_DATA,
    TAG_RESEND,
    TAG_UPLOAD_HASH,
    TAG_DASH_1,
    TAG_DASH_2,
    TAG_DASH_3,
    TAG_CRC_ERROR,
    TAG_NULL,
    TAG_VERSION,
    TAG_RESET_EEPROM
};

enum cmd {
    CMD_BMS_INDEX = 1,
    CMD_ECU_INDEX,
    CMD_DRIVE_PARAM,
    CMD_MEM_READ_ADDR,
    CMD_MEM_READ_SIZE,
    CMD_TEST_MODE,
    CMD_UPDATE_IMAGE_INFO,
    CMD_UPDATE_STATUS,
    CMD_PERFORM_UPDATE,
    CMD_ACTIVE_BOOT_BANK
};

#define CMD_CH_WR 0
#define CMD_CH_RD 1
#define BODY_PACKAGE "com/valvoro/data/bluetooth/bodytypes/"

/* CRC-32 */

static uint32_t crc_table[256];
static int crc_ready;

static void crc_init(void)
{
    for (uint32_t n = 0; n < 256; n++) {
        uint32_t c = n;
        for (int k = 0; k < 8; k++)
            c = (c & 1) ? 0xEDB88320u ^ (c >> 1) : c >> 1;
        crc_table[n] = c;
    }
    crc_ready = 1;
}

static uint32_t crc32_of(const uint8_t *p, size_t n)
{
    if (!crc_ready)
        crc_init();
    uint32_t c = 0xFFFFFFFFu;
    while (n--)
        c = crc_table[(c ^ *p++) & 0xFF] ^ (c >> 8);
    return c ^ 0xFFFFFFFFu;
}

static uint32_t le32(const uint8_t *p)
{
    return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24;
}

/* Request frames */

typedef struct {
    uint8_t b[64];
    size_t n;
} payload_t;

static void p8(payload_t *p, uint32_t v) { p->b[p->n++] = (uint8_t) v; }
static void p16(payload_t *p, uint32_t v) { p8(p, v); p8(p, v >> 8); }
static void p32(payload_t *p, uint32_t v) { p16(p, v); p16(p, v >> 16); }

/* Frames the payload and stores the frame in packet.info. Returns the frame length. */
static jshort put_frame(JNIEnv *env, jobject packet, int tag, const uint8_t *payload, size_t n)
{
    size_t words = (n + 3) / 4;
    size_t total = HEAD_LEN + words * 4 + TAIL_LEN;
    if (total > MAX_FRAME)
        return ZB_ERR_SIZE;

    uint8_t *f = calloc(total, 1);
    if (f == NULL)
        return ZB_ERR_SIZE;
    f[0] = START_BYTE;
    f[1] = (uint8_t) tag;
    f[2] = (uint8_t) words;
    f[3] = (uint8_t) (words >> 8);
    if (n > 0)
        memcpy(f + HEAD_LEN, payload, n);
    uint32_t crc = crc32_of(f, total - TAIL_LEN);
    for (int i = 0; i < 4; i++)
        f[total - TAIL_LEN + i] = (uint8_t) (crc >> (8 * i));

    jbyteArray info = (*env)->NewByteArray(env, (jsize) total);
    if (info != NULL) {
        (*env)->SetByteArrayRegion(env, info, 0, (jsize) total, (const jbyte *) f);
        jclass cls = (*env)->GetObjectClass(env, packet);
        jfieldID field = (*env)->GetFieldID(env, cls, "info", "[B");
        if (field != NULL)
            (*env)->SetObjectField(env, packet, field, info);
    }
    free(f);
    return (*env)->ExceptionCheck(env) ? ZB_ERR_SIZE : (jshort) total;
}

static jshort empty_frame(JNIEnv *env, jobject packet, int tag)
{
    return put_frame(env, packet, tag, NULL, 0);
}

/* Starts a command channel payload; the caller appends the text and calls cmd_frame. */
static void cmd_start(payload_t *p, int cmd, int read_write)
{
    p->n = 0;
    p16(p, cmd);
    p8(p, 0);
    p8(p, read_write);
    p16(p, 0);
}

static jshort cmd_frame(JNIEnv *env, jobject packet, payload_t *p)
{
    size_t text = p->n - 6;
    p->b[4] = (uint8_t) text;
    p->b[5] = (uint8_t) (text >> 8);
    return put_frame(env, packet, TAG_CMD_CH, p->b, p->n);
}

/* Upload data and hash: u32 packet number, u16 byte count, the words in big-endian order. */
static jshort words_frame(JNIEnv *env, jobject packet, int tag, jint number, jintArray data)
{
    jsize count = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    size_t n = 6 + (size_t) count * 4;
    if (n > MAX_FRAME)
        return ZB_ERR_SIZE;
    uint8_t *payload = malloc(n);
    jint *words = count > 0 ? (*env)->GetIntArrayElements(env, data, NULL) : NULL;
    if (payload == NULL || (count > 0 && words == NULL)) {
        free(payload);
        return ZB_ERR_SIZE;
    }
    uint32_t num = (uint32_t) number;
    size_t bytes = (size_t) count * 4;
    payload[0] = (uint8_t) num;
    payload[1] = (uint8_t) (num >> 8);
    payload[2] = (uint8_t) (num >> 16);
    payload[3] = (uint8_t) (num >> 24);
    payload[4] = (uint8_t) bytes;
    payload[5] = (uint8_t) (bytes >> 8);
    for (jsize i = 0; i < count; i++) {
        uint32_t w = (uint32_t) words[i];
        for (int k = 0; k < 4; k++)
            payload[6 + i * 4 + k] = (uint8_t) (w >> (24 - 8 * k));
    }
    if (words != NULL)
        (*env)->ReleaseIntArrayElements(env, data, words, JNI_ABORT);
    jshort result = put_frame(env, packet, tag, payload, n);
    free(payload);
    return result;
}

#define JNI_NAME(name) Java_com_valvoro_data_bluetooth_BTApiWrapper_##name

#define EMPTY_REQUEST(name, tag) \
    JNIEXPORT jshort JNICALL JNI_NAME(name)(JNIEnv *env, jobject self, jobject packet) \
    { \
        return empty_frame(env, packet, tag); \
    }

#define CMD_REQUEST(name, cmd, read_write) \
    JNIEXPORT jshort JNICALL JNI_NAME(name)(JNIEnv *env, jobject self, jobject packet) \
    { \
        payload_t p; \
        cmd_start(&p, cmd, read_write); \
        return cmd_frame(env, packet, &p); \
    }

EMPTY_REQUEST(GetResendPacket, TAG_RESEND)
EMPTY_REQUEST(GetDashStatus1Packet, TAG_DASH_1)
EMPTY_REQUEST(GetDashStatus2Packet, TAG_DASH_2)
EMPTY_REQUEST(GetDashStatus3Packet, TAG_DASH_3)
EMPTY_REQUEST(GetBikeInfoPacket, TAG_BIKE_INFO)
EMPTY_REQUEST(GetBatteryPacket, TAG_BATTERY)
EMPTY_REQUEST(GetBmsDiagPacket, TAG_BMS_DIAG)
EMPTY_REQUEST(GetPowerPackPacket, TAG_POWER_PACK)
EMPTY_REQUEST(GetMbbDiagPacket, TAG_MBB_DIAG)
EMPTY_REQUEST(GetEcusPacket, TAG_ECUS)
EMPTY_REQUEST(GetNullPacket, TAG_NULL)
EMPTY_REQUEST(GetVersionPacket, TAG_VERSION)
EMPTY_REQUEST(GetMainBoardReadPacket, TAG_MAIN_BOARD)

CMD_REQUEST(GetCmdChMemReadSizePacket, CMD_MEM_READ_SIZE, CMD_CH_RD)
CMD_REQUEST(GetCmdChUpdateStatusPacket, CMD_UPDATE_STATUS, CMD_CH_RD)
CMD_REQUEST(GetCmdChPerformUpdatePacket, CMD_PERFORM_UPDATE, CMD_CH_WR)
CMD_REQUEST(GetCmdChActiveBootBankPacket, CMD_ACTIVE_BOOT_BANK, CMD_CH_RD)

JNIEXPORT jshort JNICALL JNI_NAME(GetProtocolVersionPacket)(JNIEnv *env, jobject self, jobject packet, jint prot_type)
{
    payload_t p = { .n = 0 };
    p32(&p, (uint32_t) prot_type);
    return put_frame(env, packet, TAG_PROTOCOL_VERSION, p.b, p.n);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetResetEEPROMPointerPacket)(JNIEnv *env, jobject self, jobject packet, jint ptr)
{
    payload_t p = { .n = 0 };
    p32(&p, (uint32_t) ptr);
    return put_frame(env, packet, TAG_RESET_EEPROM, p.b, p.n);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetCmdChBmsIndexPacket)(JNIEnv *env, jobject self, jobject packet, jint index)
{
    payload_t p;
    cmd_start(&p, CMD_BMS_INDEX, CMD_CH_WR);
    p32(&p, (uint32_t) index);
    return cmd_frame(env, packet, &p);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetCmdChEcuIndexPacket)(JNIEnv *env, jobject self, jobject packet, jbyte ecu_type, jint index)
{
    payload_t p;
    cmd_start(&p, CMD_ECU_INDEX, (uint8_t) ecu_type);
    p32(&p, (uint32_t) index);
    return cmd_frame(env, packet, &p);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetCmdChDriveParamPacket)(JNIEnv *env, jobject self, jobject packet, jint reg_bank, jint pkt_ind)
{
    payload_t p;
    cmd_start(&p, CMD_DRIVE_PARAM, CMD_CH_WR);
    p32(&p, (uint32_t) reg_bank);
    p32(&p, (uint32_t) pkt_ind);
    return cmd_frame(env, packet, &p);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetCmdChMemReadAddrPacket)(JNIEnv *env, jobject self, jobject packet, jbyte byte_idx)
{
    payload_t p;
    cmd_start(&p, CMD_MEM_READ_ADDR, CMD_CH_WR);
    p8(&p, (uint8_t) byte_idx);
    return cmd_frame(env, packet, &p);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetCmdChTestModePacket)(JNIEnv *env, jobject self, jobject packet, jbyte test_mode, jint eco_pct)
{
    payload_t p;
    cmd_start(&p, CMD_TEST_MODE, (uint8_t) test_mode);
    p32(&p, (uint32_t) eco_pct);
    return cmd_frame(env, packet, &p);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetCmdChUpdateImageInfoPacket)(JNIEnv *env, jobject self, jobject packet, jbyte data_len,
                                                               jbyte overwrite_flash, jbyte start_blk_idx, jint is_last_pkt)
{
    payload_t p;
    cmd_start(&p, CMD_UPDATE_IMAGE_INFO, CMD_CH_WR);
    p8(&p, (uint8_t) data_len);
    p8(&p, (uint8_t) overwrite_flash);
    p8(&p, (uint8_t) start_blk_idx);
    p32(&p, (uint32_t) is_last_pkt);
    return cmd_frame(env, packet, &p);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetUploadHashPacket)(JNIEnv *env, jobject self, jobject packet, jint pkt_num, jintArray hash_data)
{
    return words_frame(env, packet, TAG_UPLOAD_HASH, pkt_num, hash_data);
}

JNIEXPORT jshort JNICALL JNI_NAME(GetUploadDataPacket)(JNIEnv *env, jobject self, jobject packet, jint pkt_num, jintArray upload_data)
{
    return words_frame(env, packet, TAG_UPLOAD_DATA, pkt_num, upload_data);
}

/* Reply parsing */

typedef struct {
    const uint8_t *p;
    size_t n, pos;
    int bad;
} reader_t;

static const uint8_t *take(reader_t *r, size_t k)
{
    if (r->bad || r->n - r->pos < k) {
        r->bad = 1;
        return NULL;
    }
    const uint8_t *at = r->p + r->pos;
    r->pos += k;
    return at;
}

static uint32_t g8(reader_t *r) { const uint8_t *b = take(r, 1); return b ? b[0] : 0; }
static uint32_t g16(reader_t *r) { const uint8_t *b = take(r, 2); return b ? (uint32_t) (b[0] | b[1] << 8) : 0; }
static uint32_t g32(reader_t *r) { const uint8_t *b = take(r, 4); return b ? le32(b) : 0; }
static jshort gs(reader_t *r) { return (jshort) g16(r); }
static jint gi(reader_t *r) { return (jint) g32(r); }

static jbyteArray g_bytes(JNIEnv *env, reader_t *r, size_t k)
{
    const uint8_t *b = take(r, k);
    if (b == NULL)
        return NULL;
    jbyteArray a = (*env)->NewByteArray(env, (jsize) k);
    if (a != NULL)
        (*env)->SetByteArrayRegion(env, a, 0, (jsize) k, (const jbyte *) b);
    return a;
}

/* A u8 count followed by that many i16 values. */
static jshortArray g_shorts(JNIEnv *env, reader_t *r)
{
    size_t count = g8(r);
    if (r->bad)
        return NULL;
    jshortArray a = (*env)->NewShortArray(env, (jsize) count);
    for (size_t i = 0; a != NULL && i < count && !r->bad; i++) {
        jshort v = gs(r);
        (*env)->SetShortArrayRegion(env, a, (jsize) i, 1, &v);
    }
    return a;
}

static jobject new_body(JNIEnv *env, const char *name, const char *sig, ...)
{
    char cls_name[96];
    snprintf(cls_name, sizeof cls_name, BODY_PACKAGE "%s", name);
    jclass cls = (*env)->FindClass(env, cls_name);
    if (cls == NULL)
        return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", sig);
    if (ctor == NULL)
        return NULL;
    va_list args;
    va_start(args, sig);
    jobject body = (*env)->NewObjectV(env, cls, ctor, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, cls);
    return body;
}

/* u32 flags, u16 n, n bytes: the diagnostics and upload replies. */
static jobject flags_body(JNIEnv *env, reader_t *r, const char *name)
{
    jint flags = gi(r);
    jbyteArray payload = g_bytes(env, r, g16(r));
    return r->bad ? NULL : new_body(env, name, "(I[B)V", flags, payload);
}

static jobject ecus_body(JNIEnv *env, reader_t *r)
{
    jint count = (jint) g8(r);
    if (r->bad)
        return NULL;
    jobject ecus = new_body(env, "Ecus", "(I)V", count);
    if (ecus == NULL)
        return NULL;
    jclass cls = (*env)->GetObjectClass(env, ecus);
    jmethodID add = (*env)->GetMethodID(env, cls, "addEcu", "(L" BODY_PACKAGE "EcuDescription;)V");
    for (jint i = 0; add != NULL && i < count; i++) {
        jint index = (jint) g8(r);
        jint year = (jint) g16(r);
        jbyteArray hw = g_bytes(env, r, 16);
        jint hw_rev = (jint) g16(r);
        jbyteArray fw = g_bytes(env, r, 16);
        jint fw_rev = (jint) g16(r);
        if (r->bad)
            return NULL;
        jobject ecu = new_body(env, "EcuDescription", "(II[BI[BI)V", index, year, hw, hw_rev, fw, fw_rev);
        if (ecu == NULL)
            return NULL;
        (*env)->CallVoidMethod(env, ecus, add, ecu);
        (*env)->DeleteLocalRef(env, ecu);
        (*env)->DeleteLocalRef(env, hw);
        (*env)->DeleteLocalRef(env, fw);
    }
    return (*env)->ExceptionCheck(env) ? NULL : ecus;
}

/* Builds the body of a reply payload. Sets *error when the tag or the payload is bad. */
static jobject parse_body(JNIEnv *env, int tag, const uint8_t *payload, size_t n, int *error)
{
    reader_t r = { payload, n, 0, 0 };
    jobject body = NULL;
    *error = 0;

    switch (tag) {
    case TAG_BATTERY: {
        jint voltage = gi(&r);
        jshort capacity = gs(&r), remaining = gs(&r);
        jbyte soc = (jbyte) g8(&r);
        jshortArray temps = g_shorts(env, &r);
        jint flags = gi(&r), distance = gi(&r);
        jshort average = gs(&r);
        jint total = gi(&r);
        if (!r.bad)
            body = new_body(env, "BatteryStatus", "(ISSB[SIISI)V", voltage, capacity, remaining, soc, temps, flags,
                            distance, average, total);
        break;
    }
    case TAG_MAIN_BOARD: {
        jshort s[7], eco[4];
        for (int i = 0; i < 7; i++)
            s[i] = gs(&r);
        jint flags = gi(&r);
        for (int i = 0; i < 4; i++)
            eco[i] = gs(&r);
        if (!r.bad)
            body = new_body(env, "BikeBoardRead", "(SSSSSSSISSSS)V", s[0], s[1], s[2], s[3], s[4], s[5], s[6], flags,
                            eco[0], eco[1], eco[2], eco[3]);
        break;
    }
    case TAG_BIKE_INFO: {
        jbyteArray vin = g_bytes(env, &r, 20), make = g_bytes(env, &r, 16), model = g_bytes(env, &r, 16);
        jbyteArray mbb = g_bytes(env, &r, 16), bms = g_bytes(env, &r, 16);
        jint mbb_fw = gi(&r), bms_fw = gi(&r);
        if (!r.bad)
            body = new_body(env, "BikeInfo", "([B[B[B[B[BII)V", vin, make, model, mbb, bms, mbb_fw, bms_fw);
        break;
    }
    case TAG_BMS_DIAG:
        body = flags_body(env, &r, "BmsDiagnostics");
        break;
    case TAG_MBB_DIAG:
        body = flags_body(env, &r, "MbbDiagnostics");
        break;
    case TAG_UPLOAD_DATA:
        body = flags_body(env, &r, "UploadData");
        break;
    case TAG_UPLOAD_HASH:
        body = flags_body(env, &r, "UploadHash");
        break;
    case TAG_CMD_CH: {
        jshort cmd = gs(&r);
        jbyte status = (jbyte) g8(&r), read_write = (jbyte) g8(&r);
        jbyteArray text = g_bytes(env, &r, g16(&r));
        if (!r.bad)
            body = new_body(env, "CommandChannel", "(SBB[B)V", cmd, status, read_write, text);
        break;
    }
    case TAG_PROTOCOL_VERSION: {
        jint version = gi(&r);
        if (!r.bad)
            body = new_body(env, "PacketVersion", "(I)V", version);
        break;
    }
    case TAG_POWER_PACK: {
        jint voltage = gi(&r);
        jshortArray cells = g_shorts(env, &r);
        jbyte soc = (jbyte) g8(&r);
        jshort capacity = gs(&r), remaining = gs(&r);
        jshortArray temps = g_shorts(env, &r);
        jshort s[7];
        for (int i = 0; i < 7; i++)
            s[i] = gs(&r);
        jint cycles = gi(&r);
        if (!r.bad)
            body = new_body(env, "PowerPack", "(I[SBSS[SSSSSSSSI)V", voltage, cells, soc, capacity, remaining, temps,
                            s[0], s[1], s[2], s[3], s[4], s[5], s[6], cycles);
        break;
    }
    case TAG_ECUS:
        body = ecus_body(env, &r);
        break;
    case TAG_DASH_1:
    case TAG_DASH_2: {
        jint trip = gi(&r);
        jshort a = gs(&r), b = gs(&r);
        if (!r.bad)
            body = new_body(env, tag == TAG_DASH_1 ? "DashStatus1" : "DashStatus2", "(ISS)V", trip, a, b);
        break;
    }
    case TAG_DASH_3: {
        jshort minutes = gs(&r);
        jint instant = gi(&r);
        jshort average = gs(&r), lifetime = gs(&r);
        if (!r.bad)
            body = new_body(env, "DashStatus3", "(SISS)V", minutes, instant, average, lifetime);
        break;
    }
    case TAG_RESEND:
        body = new_body(env, "Resend", "()V");
        break;
    case TAG_CRC_ERROR:
        body = new_body(env, "CrcError", "()V");
        break;
    default:
        *error = ZB_ERR_TAG;
        return NULL;
    }
    if (body == NULL)
        *error = ZB_ERR_BODY;
    return body;
}

static void set_info(JNIEnv *env, jobject packet, const uint8_t *frame, size_t total, jint words, uint32_t crc)
{
    jbyteArray head = (*env)->NewByteArray(env, HEAD_LEN);
    jbyteArray tag = (*env)->NewByteArray(env, 1);
    jbyteArray tail = (*env)->NewByteArray(env, TAIL_LEN);
    if (head == NULL || tag == NULL || tail == NULL)
        return;
    (*env)->SetByteArrayRegion(env, head, 0, HEAD_LEN, (const jbyte *) frame);
    (*env)->SetByteArrayRegion(env, tag, 0, 1, (const jbyte *) frame + 1);
    (*env)->SetByteArrayRegion(env, tail, 0, TAIL_LEN, (const jbyte *) frame + total - TAIL_LEN);
    jclass cls = (*env)->GetObjectClass(env, packet);
    jmethodID method = (*env)->GetMethodID(env, cls, "SetInfo", "([BI[B[BI)V");
    if (method != NULL)
        (*env)->CallVoidMethod(env, packet, method, head, words, tag, tail, (jint) crc);
}

JNIEXPORT jshort JNICALL JNI_NAME(ParsePacket)(JNIEnv *env, jobject self, jbyteArray bytes, jint bytes_len, jobject packet)
{
    jsize have = bytes == NULL ? 0 : (*env)->GetArrayLength(env, bytes);
    size_t len = bytes_len < 0 ? 0 : (size_t) (bytes_len < have ? bytes_len : have);
    uint8_t head[HEAD_LEN];
    if (len == 0)
        return 0;
    (*env)->GetByteArrayRegion(env, bytes, 0, len < HEAD_LEN ? (jsize) len : HEAD_LEN, (jbyte *) head);
    if (head[0] != START_BYTE)
        return ZB_ERR_START;
    if (len < HEAD_LEN)
        return 0;
    size_t words = head[2] | head[3] << 8;
    size_t total = HEAD_LEN + words * 4 + TAIL_LEN;
    if (total > MAX_FRAME)
        return ZB_ERR_START;
    if (len < total)
        return 0;

    uint8_t *frame = malloc(total);
    if (frame == NULL)
        return ZB_ERR_SIZE;
    (*env)->GetByteArrayRegion(env, bytes, 0, (jsize) total, (jbyte *) frame);
    uint32_t crc = le32(frame + total - TAIL_LEN);
    int result = (jshort) total;
    set_info(env, packet, frame, total, (jint) words, crc);
    if ((*env)->ExceptionCheck(env)) {
        result = ZB_ERR_BODY;
    } else if (crc32_of(frame, total - TAIL_LEN) != crc) {
        result = ZB_ERR_CRC;
    } else {
        int error;
        jobject body = parse_body(env, frame[1], frame + HEAD_LEN, words * 4, &error);
        if (body != NULL) {
            jclass cls = (*env)->GetObjectClass(env, packet);
            jfieldID field = (*env)->GetFieldID(env, cls, "body", "L" BODY_PACKAGE "BaseBody;");
            if (field != NULL)
                (*env)->SetObjectField(env, packet, field, body);
        } else {
            result = error;
        }
    }
    free(frame);
    return (jshort) result;
}

JNIEXPORT jshort JNICALL JNI_NAME(ZeroBtPacketStartup)(JNIEnv *env, jobject self)
{
    crc_init();
    return 0;
}

JNIEXPORT jshort JNICALL JNI_NAME(ZeroBtPacketShutdown)(JNIEnv *env, jobject self)
{
    return 0;
}
