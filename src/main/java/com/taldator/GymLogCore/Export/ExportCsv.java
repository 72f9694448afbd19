/*
 * Writes an ExportDto to a CSV file in two passes over the same file. writeCsvFile writes the
 * header row and one row per ExportRow with a Super CSV bean writer.
 * insertSeperatorInfoInTopOfFile then reads the whole file back and rewrites it with a "sep=,"
 * first line and CRLF line endings. The second pass depends on the first having finished and
 * closed its writer.
 */
package com.taldator.GymLogCore.Export;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.supercsv.io.CsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class ExportCsv implements IExport {

    private File file;

    public ExportCsv(File file) {
        this.file = file;
    }

    @Override
    public void exportData(ExportDto exportDto) throws IOException {
        writeCsvFile(exportDto);
        // Must run after writeCsvFile, because it reads back the file that call produced.
        insertSeperatorInfoInTopOfFile();
    }

    private void insertSeperatorInfoInTopOfFile() throws IOException {
        BufferedReader csvReader = null;
        BufferedWriter bwr = null;
        List<String> lines = new ArrayList<String>();
        try {
            csvReader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = csvReader.readLine()) != null) {
                lines.add(line);
            }
            csvReader.close();
            // The "sep=," line tells spreadsheet programs such as Excel to split on commas
            // whatever their locale's list separator is.
            lines.add(0, "sep=,");

            bwr = new BufferedWriter(new FileWriter(file));
            for (int i = 0; i < lines.size(); i++) {
                // Every line, including the new first one, ends in "\r\n" whatever line ending the
                // bean writer used.
                bwr.write(lines.get(i) + "\r\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (csvReader != null) {
                csvReader.close();
            }
            if (bwr != null) bwr.close();
        }
    }

    private void writeCsvFile(ExportDto exportDto) throws IOException {
        CsvBeanWriter csvBeanWriter = null;
        try {
            csvBeanWriter = new CsvBeanWriter(new FileWriter(file), CsvPreference.STANDARD_PREFERENCE);
            csvBeanWriter.writeHeader(exportDto.getHeaders());
            for (ExportRow row : exportDto.getRows()) {
                // The header names also act as the property names the bean writer reads from each
                // row, for example "Date" is read through getDate, so headers and ExportRow
                // getters must match.
                csvBeanWriter.write(row, exportDto.getHeaders());
            }
        } finally {
            if (csvBeanWriter != null) {
                csvBeanWriter.close();
            }
        }
    }
}
