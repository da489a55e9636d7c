package com.lanvebex.VPLMJWebServices.ws.xml.service;

import com.matrixone.jsystem.xml.IOutputSource;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Utils {
	
	/**
	 * Adapts a Writer to IOutputSource by decoding each byte chunk as UTF-8.
	 */
	public static class OutputSourceWriter implements IOutputSource
	{

		private Writer _stream;

		public OutputSourceWriter(Writer w)
		{
			_stream = w;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			_stream.write(new String(b, off, len, "UTF8"));	
		}

	}
	/**
	 * Assigns URI the first of ns1, ns2, … not already used as a prefix and stores it in mapping,
	 * changing the caller's map. With values {ns1, ns2, xsi} the result is ns3.
	 */
	public static String getPrefixForUri(Map mapping, String URI){
	
		Set set = new HashSet(mapping.values());
		
		int com = 1;
		String prefix = null;
		while(set.contains(prefix = "ns" + com)) com++;
		
		mapping.put(URI,prefix);

		return prefix; 
	}
}
