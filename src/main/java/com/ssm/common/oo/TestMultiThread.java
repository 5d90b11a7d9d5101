/*
 * Converts one input file to PDF on its own thread, closing both files and printing the output
 * path once convert returns.
 */
package com.ssm.common.oo;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Test thread that converts one input file to PDF with the given converter.
 */
class TestMultiThread extends Thread {
    String input;

    String output;

    private OOConverter ooConverter;

    public TestMultiThread(String input, String output, OOConverter ooConverter) {
        this.input = input;
        this.output = output;
        this.ooConverter = ooConverter;
    }

    public void run() {
        try {
            // Any exception, a missing input file included, is printed and ends the thread without
            // rethrowing.
            FileInputStream fis = new FileInputStream(input);
            FileOutputStream fos = new FileOutputStream(output);
            ooConverter.convert(fis, fos, "pdf");
            fos.close();
            fis.close();
            System.out.println("Finish Process:" + output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
