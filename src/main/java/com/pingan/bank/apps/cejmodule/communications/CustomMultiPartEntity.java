/*
 * Counts the bytes of a browser-compatible multipart body as it is written and reports the running
 * total to an optional listener. writeTo wraps the target stream in a counting filter, so every
 * byte the parent entity writes passes through it and triggers a callback.
 */
package com.pingan.bank.apps.cejmodule.communications;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 发送时报告已写出字节数的multipart请求体（用于上传进度）。
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		/**
		 * @param num
		 *            到目前为止写出的字节数
		 */
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made for each writeTo call, so a repeated write starts the total again
		// at zero.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// This override matters because FilterOutputStream's default array write goes byte by
			// byte; here the whole slice is forwarded in one call and counted once.
			out.write(b, off, len);
			transferred += len;
			notifyListener();
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			notifyListener();
		}

		private void notifyListener() {
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
