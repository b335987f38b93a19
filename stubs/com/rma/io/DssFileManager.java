/* Stand-in for the host framework's com.rma.io.DssFileManager: releases HEC-DSS files the program is done with. */
package com.rma.io;

public interface DssFileManager {

    void close(String dssFilePath);
}
