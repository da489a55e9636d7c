/*
 * Stand-in for the host platform (PLM platform): the core access modeler: id conversions,
 * properties, PLMQL search, documents, viewer paths and the file-server parameters of an entity.
 */
package com.lanvebex.vplm.interfaces.access;

import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.data.PLMxDocument;
import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.VVSPathsType;

public interface IPLMxCoreAccess {

    String[] convertUUIDinPLMID(List uuids);

    String[] convertPLMIDinUUID(List plmids);

    String[] convertM1IDinPLMID(String[] ids);

    PLMxJResultSet getProperties(String plmid);

    PLMxJResultSet getProperties(String[] plmids);

    PLMxJResultSet searchRefOrRep(String query, boolean selectRef, int start, int maxRows);

    PLMxDocumentInformation[] getDocumentsInfo(String plmid);

    PLMxDocument getDocument(String plmid, String docId);

    VVSPathsType[] getVVSPaths(String[] plmids);

    Map getFCSUploadServletParameters(String plmid, String fileName, String contentType);

    Map getFCSDownloadServletParameters(String plmid, String fileName);

    void commitFCSUploadTransaction(String plmid, String transactionId, String fileName,
            String checkSum, String byteSize, String uploadToken);
}
