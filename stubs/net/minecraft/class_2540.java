// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a netty ByteBuf wrapper with VarInts and VarInt-prefixed UTF-8 strings.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

/** Reads and writes protocol values on the wrapped buffer. */
public class class_2540 {
    /** Default string limit in characters. */
    public static final int MAX_STRING = 32767;

    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    /** The wrapped buffer. */
    public ByteBuf unwrap() {
        return buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    /** writeBoolean. */
    public class_2540 method_52964(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    /** writeVarInt: 7 bits per byte, low group first, high bit set on every byte but the last. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readVarInt: at most five bytes. */
    public int method_10816() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    /** writeString with the default limit. */
    public class_2540 method_10814(String s) {
        return method_10788(s, MAX_STRING);
    }

    /** writeString: the UTF-8 byte length as a VarInt, then the bytes; more than {@code max} chars is an error. */
    public class_2540 method_10788(String s, int max) {
        if (s.length() > max) {
            throw new EncoderException("String too big (was " + s.length() + " characters, max " + max + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > max * 3) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + max * 3 + ")");
        }
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readString with the default limit. */
    public String method_19772() {
        return method_10800(MAX_STRING);
    }

    /** readString: rejects a byte length over {@code max * 3}, a negative one, or a result over {@code max} chars. */
    public String method_10800(int max) {
        int len = method_10816();
        if (len > max * 3) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + max * 3 + ")");
        }
        if (len < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        if (len > buf.readableBytes()) throw new DecoderException("Not enough bytes in buffer, expected " + len + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
        buf.skipBytes(len);
        if (s.length() > max) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        }
        return s;
    }
}
