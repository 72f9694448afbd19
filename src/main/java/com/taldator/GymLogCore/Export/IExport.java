/*
 * Contract for any writer that takes an ExportDto and may fail with IOException.
 */
package com.taldator.GymLogCore.Export;

import java.io.IOException;

public interface IExport {
    public void exportData(ExportDto exportDto) throws IOException;
}
