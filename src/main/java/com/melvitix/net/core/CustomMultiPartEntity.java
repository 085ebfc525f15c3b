/*
 * A multipart request body that reports upload progress. writeTo wraps the destination in a
 * counting filter, so every byte the parent entity writes passes through it. After each write, the
 * listener receives the running total, called on the writing thread. A new counter starting at 0
 * is made on each writeTo call, so writing the entity again reports from zero.
 */
package com.melvitix.net.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart请求体，写出时通过ProgressListener报告已写出的字节数。
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	/**
	 * 上传进度监听
	 */
	public static interface ProgressListener {
		/**
		 * @param num 已写出的字节数（累计）
		 */
		void transferred(long num);
	}

	static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Forwards the whole range as one block instead of FilterOutputStream's byte-by-byte
			// default, and counts it once by len.
			out.write(b, off, len);
			this.transferred += len;
			if (listener != null) {
				// Reports the cumulative count: writes of 4096 and then 100 bytes report 4096,
				// then 4196. A null listener is allowed and simply skipped.
				this.listener.transferred(this.transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			if (listener != null) {
				this.listener.transferred(this.transferred);
			}
		}
	}
}
