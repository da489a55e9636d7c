/*
 * Serves four product-navigation web-service calls. Each public entry reads its input parameters
 * from IMethodData in wire order, delegates to a private overload, and writes the single
 * ExpandResult back as its output. Each private overload looks up a PLMCoreModelerSession by id,
 * opens it, and fetches the product navigation modeler by class name. It then runs an expand,
 * filtered expand, reverse expand or where-used query on the node reference passed as bytes. Any
 * exception from that work is rethrown as a client SOAP fault whose code identifies the operation,
 * and no output is written in that case.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import com.lanvebex.VPLMJWebServices.interfaces.IPlmProductService;
import com.lanvebex.VPLMJWebServices.ws.types.ExpandFilterType;
import com.lanvebex.VPLMJWebServices.ws.types.ExpandResult;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ExpandResultHolder;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.IXmlFault;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

public class PlmProductService
  implements IPlmProductService
{
  @Override
  public void expandProductStructure(IMethodData _methodData)
    throws XmlDeserializationException, XmlSerializationException, ErrorType
  {
    // The reads must stay in this order: session id, reference bytes, mode, limit.
    // readNextInputParam returns parameters sequentially, so a reordered read would fail on a cast
    // or silently swap mode and limit.
    String sessionId = (String)_methodData.readNextInputParam();

    byte[] nrlBase64 = (byte[])_methodData.readNextInputParam();

    Integer mode = (Integer)_methodData.readNextInputParam();

    Integer limit = (Integer)_methodData.readNextInputParam();

    // Only the private overload fills the holder; if it throws, the catch raises a fault and the
    // output write below is never reached.
    ExpandResultHolder result = new ExpandResultHolder();
    try
    {
      expandProductStructure(sessionId, nrlBase64, mode, limit, result);
    }
    catch (Exception e) {
      // Every failure becomes a CLIENT fault with code 1031 and the exception's toString as its
      // message. This includes a null mode or limit, which fails when the helper unboxes it.
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, e.toString());
    }
    _methodData.writeNextOutputParam(result.getValue());
  }
  @Override
  public void filteredExpand(IMethodData _methodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
    String sessionId = (String)_methodData.readNextInputParam();

    byte[] nrlBase64 = (byte[])_methodData.readNextInputParam();

    Integer depth = (Integer)_methodData.readNextInputParam();

    Integer limit = (Integer)_methodData.readNextInputParam();

    // Filters are read last; a null value fails in the helper at getFilters and surfaces as fault
    // 1031, the same code used by plain expansion.
    ExpandFilterType filters = (ExpandFilterType)_methodData.readNextInputParam();

    ExpandResultHolder result = new ExpandResultHolder();
    try {
      filteredExpand(sessionId, nrlBase64, depth, limit, filters, result);
    } catch (Exception e) {
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1031, e.toString());
    }
    _methodData.writeNextOutputParam(result.getValue());
  }
  @Override
  public void reverseExpand(IMethodData _methodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
    String sessionId = (String)_methodData.readNextInputParam();

    byte[] nrl = (byte[])_methodData.readNextInputParam();

    Integer mode = (Integer)_methodData.readNextInputParam();

    ExpandResultHolder result = new ExpandResultHolder();
    try {
      reverseExpand(sessionId, nrl, mode, result);
    } catch (Exception e) {
      // Reverse expansion reports code 1032, which distinguishes it from expansion failures.
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1032, e.toString());
    }
    _methodData.writeNextOutputParam(result.getValue());
  }
  @Override
  public void whereUsed(IMethodData _methodData) throws XmlDeserializationException, XmlSerializationException, ErrorType {
    String sessionId = (String)_methodData.readNextInputParam();

    byte[] nrl = (byte[])_methodData.readNextInputParam();

    ExpandResultHolder result = new ExpandResultHolder();
    try {
      whereUsed(sessionId, nrl, result);
    } catch (Exception e) {
      // Where-used failures report code 1033.
      throw new ErrorType(IXmlFault.SoapCode.CLIENT, 1033, e.toString());
    }
    _methodData.writeNextOutputParam(result.getValue());
  }

  private void expandProductStructure(String sessionId, byte[] nrlBase64, Integer mode, Integer limit, ExpandResultHolder erh)
    throws Exception
  {
    // The bytes are Base64-encoded and then decoded again, and the result is turned into a String
    // with the platform default charset, so the node reference reaches the modeler as text.
    String base64 = CATBase64Utils.encode(nrlBase64);

    String nrl = new String(CATBase64Utils.decode(base64));

    PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);

    // The session is opened before the modeler is requested from it; every call repeats this
    // lookup and open.
    session.openSession();

    IPLMCoreExpand expand = (IPLMCoreExpand)session.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

    // Unboxing mode and limit here means a null for either throws NullPointerException, which the
    // public caller turns into fault 1031.
    PLMxJExpandSet res = expand.expand(nrl, mode.intValue(), limit.intValue());
    erh.setValue(new ExpandResult(res));

    // the session id is masked so the session token does not end up in the log
    System.out.println("PlmProductService.expandProductStructure(" + "***" + ", " + nrlBase64 + ", " + mode + ", " + erh + ", " + limit + ")");
  }
  private void reverseExpand(String sessionId, byte[] nrl, Integer mode, ExpandResultHolder erh) throws Exception {
    PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
    session.openSession();
    IVPLMProductNav expand = (IVPLMProductNav)session.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

    // Mode is passed as the Integer without unboxing, and the reference bytes become a String with
    // the default charset directly, with no Base64 round trip.
    PLMxJExpandSet res = expand.reverseExpand(new String(nrl), mode);
    erh.setValue(new ExpandResult(res));
  }
  private void whereUsed(String sessionId, byte[] nrl, ExpandResultHolder erh) throws Exception {
    PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
    session.openSession();
    IVPLMProductNav expand = (IVPLMProductNav)session.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

    // Where-used takes only the reference; no mode or limit is read for it.
    PLMxJExpandSet res = expand.whereUsed(new String(nrl));
    erh.setValue(new ExpandResult(res));
  }

  private void filteredExpand(String sessionId, byte[] nrlBase64, Integer depth, Integer limit, ExpandFilterType filters, ExpandResultHolder erh) throws Exception {
    String base64 = CATBase64Utils.encode(nrlBase64);

    String nrl = new String(CATBase64Utils.decode(base64));

    PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);

    session.openSession();

    IPLMCoreExpand expand = (IPLMCoreExpand)session.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

    // This expand overload takes the filter set from getFilters before depth and limit, both
    // unboxed, so nulls fail here as in plain expansion.
    PLMxJExpandSet res = expand.expand(nrl, filters.getFilters(), depth.intValue(), limit.intValue());
    erh.setValue(new ExpandResult(res));

    // the session id is masked so the session token does not end up in the log
    System.out.println("PlmProductService.filteredExpand(" + "***" + ", " + nrlBase64 + ", " + filters + ", " + depth + ", " + erh + ", " + limit + ")");
  }
}
