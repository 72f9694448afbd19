/*
 * Bundles the CSV header names with the rows written under them. Each header names an ExportRow
 * property, which the bean writer reads through its getter.
 */
package com.taldator.GymLogCore.Export;

import java.util.List;

public class ExportDto {
    private String[] headers;
    private List<ExportRow> rows;

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public List<ExportRow> getRows() {
        return rows;
    }

    public void setRows(List<ExportRow> rows) {
        this.rows = rows;
    }
}
