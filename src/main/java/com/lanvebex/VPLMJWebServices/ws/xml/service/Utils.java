package com.lanvebex.VPLMJWebServices.ws.xml.service;

import com.matrixone.jsystem.xml.IOutputSource;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Utils {
	
	/**
	 * Adapts a Writer to IOutputSource by decoding the bytes as UTF-8. A character whose bytes
	 * are split between two chunks is kept back until its last byte comes.
	 */
	public static class OutputSourceWriter implements IOutputSource
	{

		private Writer _stream;
		private CharsetDecoder _decoder = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE);
		private ByteBuffer _pending = ByteBuffer.allocate(0);

		public OutputSourceWriter(Writer w)
		{
			_stream = w;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			ByteBuffer in = ByteBuffer.allocate(_pending.remaining() + len).put(_pending).put(b, off, len).flip();
			CharBuffer out = CharBuffer.allocate(in.remaining());
			_decoder.decode(in, out, false);
			_stream.write(out.array(), 0, out.position());
			_pending = in;
		}

	}
	/**
	 * Assigns URI the first of ns1, ns2, … not already used as a prefix and stores it in mapping,
	 * changing the caller's map. With values {ns1, ns2, xsi} the result is ns3.
	 */
	public static String getPrefixForUri(Map mapping, String URI){
	
		Set set = new HashSet(mapping.values());
		
		int index = 1;
		String prefix = null;
		while(set.contains(prefix = "ns" + index)) index++;
		
		mapping.put(URI,prefix);

		return prefix; 
	}
}
