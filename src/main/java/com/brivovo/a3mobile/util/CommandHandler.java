/*
 * Runs one request/response exchange with a device over byte streams. writeTo frames the wrapped
 * CommandPacket, and readResponse parses the reply, checks its CRC and stores a ResponsePacket, or
 * records an error code instead. A zero-permit semaphore links the two sides: a successful
 * readResponse calls setResponse, which releases the semaphore, and waitResponse blocks on it
 * until then or until the timeout.
 */
package com.brivovo.a3mobile.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import rid.ptdevice.Assistant;
import rid.ptdevice.DeviceException;

public class CommandHandler {
    /**
     * Framing bytes: STB opens a frame, ETB closes it, and ESC marks an escaped byte. Any of the
     * three inside packet data is escaped, so it cannot be taken for framing.
     */
    static final int STB = 0x1a;
    static final int ESC = 0x1b;
    static final int ETB = 0x17;

    private CommandPacket _cmd;
    private Semaphore _rspSem;
    private ResponsePacket _rsp;
    private int _timeout;
    /**
     * Stays 0 until readResponse fails. It then holds 522 for a missing start byte, 523 for a CRC
     * mismatch, the DeviceException code (514 on a read timeout), or 768 for any other exception.
     */
    private int _errorCode;

    public CommandHandler(CommandPacket cmd) {
        _cmd = cmd;
        _timeout = 4000; // 4s
        _errorCode = 0;
        _rspSem = new Semaphore(0);
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public int getTimeout() {
        return _timeout;
    }

    public void setTimeout(int timeoutInMs) {
        _timeout = timeoutInMs;
    }

    public ResponsePacket getResponse() {
        return _rsp;
    }

    public void setResponse(ResponsePacket rsp) {
        _rsp = rsp;
        // waitResponse drops the semaphore when it stops waiting, so a late reply wakes no one.
        Semaphore rspSem = _rspSem;
        if (rspSem != null)
            rspSem.release();
    }

    public void waitResponse() throws InterruptedException {
        // Waits up to the timeout plus 100 ms and ignores the tryAcquire result, so it returns the
        // same way after a reply or a timeout.
        _rspSem.tryAcquire(_timeout + 100, TimeUnit.MILLISECONDS);
        _rspSem = null;
    }

    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(STB);
        outStream.write(0xff);
        outStream.write(0xff);
        outStream.write(0xff);
        outStream.write(0xff);
        _cmd.writeTo(outStream);
        outStream.write(ETB);
    }

    public int readByte(InputStream inStream, int timeout) throws Exception {
        int n;

        // Polls every 10 ms, (timeout + 9) / 10 times, so the wait rounds up to a 10 ms step: 4000
        // gives 400 polls, 95 gives 10, and 0 throws at once.
        for (n = 0; n < (timeout + 9) / 10; n++) {
            if (inStream.available() > 0) {
                return inStream.read();
            } else {
                Thread.sleep(10);
            }
        }

        // no response within the timeout
        throw new DeviceException(514);
    }

    public void readResponse(InputStream inStream) {
        int[] rspData = new int[63];
        int b;
        int i = 0;

        // Cleared first, so a failed read leaves getResponse null.
        _rsp = null;

        try {
            // Only the start byte gets the full timeout. Each later byte gets 100 ms, so a reply
            // that stalls mid-frame fails with 514.
            if ((b = readByte(inStream, _timeout)) != STB) {
                // invalid format: missing start byte
                _errorCode = 522;
                return;
            }
            while (true) {
                b = readByte(inStream, 100);
                if (b == ESC) {
                    b = readByte(inStream, 100);
                    // Undoes the sender's escaping: ESC followed by 0x9a gives 0x9a & 0x7f = 0x1a.
                    // The unescaped byte is stored even when it equals ETB, so only a raw ETB ends
                    // the frame.
                    b &= 0x7f;
                } else if (b == ETB) {
                    break;
                }
                rspData[i++] = b;
            }
            // The last stored byte is the received CRC. It is compared with Assistant.getCrc8
            // seeded with 0xff, starting at index 4, with rspData[7] + 4 as the last argument.
            if (rspData[i - 1] != Assistant.getCrc8(0xff, rspData, 4, (rspData[7] + 4))) {
                // invalid packet: CRC mismatch
                _errorCode = 523;
                return;
            }
            // Offset 4 plus the constructor's own skip of 4 puts the error code at rspData[8].
            ResponsePacket rsp = new ResponsePacket(rspData, 4);
            setResponse(rsp);
        } catch (DeviceException e) {
            _errorCode = e.getErrorCode();
        } catch (Exception e) {
            // generic failure
            _errorCode = 768;
        }
    }

    public static class CommandPacket {
        int _cla;
        int _ins;
        int[] _params;

        CommandPacket(int CLA, int INS, int paramsLen) {
            _cla = CLA;
            _ins = INS;
            _params = new int[paramsLen];
        }

        public int getCLA() {
            return _cla;
        }

        public int getINS() {
            return _ins;
        }

        public int[] getParams() {
            return _params;
        }

        public void writeTo(OutputStream outStream) throws IOException {
            // Eight header bytes, then the parameters, then one CRC byte in the last slot.
            int[] data = new int[9 + _params.length];
            int i;

            data[0] = 33;                       // PRO   [0]
            data[1] = 0x01;                     // ADD   [1]
            // LEN is big-endian and counts CLA, INS and the two P3 bytes along with the
            // parameters, so 3 parameters give 0, 7.
            data[2] = 0;                        // LEN   [2-3]
            data[3] = _params.length + 2 + 2;
            data[4] = _cla;                     // CLA   [4]
            data[5] = _ins;                     // INS   [5]
            // P3 is the parameter count, little-endian: 300 parameters give 44, 1.
            data[6] = _params.length % 256;     // P3    [6-7]
            data[7] = _params.length / 256;
            for (i = 0; i < _params.length; i++) {
                data[8 + i] = _params[i];
            }
            // Computed over every byte before it, before any escaping.
            data[data.length - 1] = Assistant.getCrc8(0xff, data, 0, data.length - 1);

            for (i = 0; i < data.length; i++) {
                // Escaping sets the high bit, so 0x17 is sent as 0x1b 0x97.
                if (data[i] == ESC || data[i] == STB || data[i] == ETB) {
                    outStream.write(ESC);
                    outStream.write((data[i] | 0x80));
                } else
                    outStream.write(data[i]);
            }
        }
    }

    public static class ResponsePacket {
        int _errorCode;
        int[] _params;

        public ResponsePacket(int[] rspData, int offset) {
            int i;

            // skip the packet header
            offset += 4;
            // The error code is two bytes, big-endian, and the parameter count is two bytes,
            // little-endian: 0x01 0x02 gives 258, and 0x03 0x00 copies the 3 bytes that follow.
            _errorCode = rspData[offset++] * 256;
            _errorCode += rspData[offset++];
            i = rspData[offset++];
            i += rspData[offset++] * 256;

            // With a count of zero, _params stays null, and getParamsLen reports 0.
            if (i > 0) {
                _params = new int[i];
                for (i = 0; i < _params.length; i++)
                    _params[i] = rspData[offset + i];
            }
        }

        public int getParamsLen() {
            return _params == null ? 0 : _params.length;
        }

        public int getErrorCode() {
            return _errorCode;
        }

        public int[] getParams() {
            return _params;
        }
    }
}
