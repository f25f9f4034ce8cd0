/*
 * Exposes FileMarkObf's file operations through a public class whose constructors and overrides
 * each forward straight to the superclass.
 */
package com.obvivia.common.open;

import com.obvivia.common.closed.FileMarkObf;

import java.io.FileNotFoundException;

public class FileMark extends FileMarkObf {

    /**
     * Calls the superclass method named FileMark, not a constructor; the superclass's no-argument
     * constructor has already run implicitly.
     */
    public FileMark(final String filename) {
        super.FileMark(filename);
    }

    public FileMark(final String filename, final String data) throws FileSizeTooSmallException, FileNotFoundException {
        super.FileMark(filename, data);
    }

    @Override
    public void append() throws Exception {
        super.append();
    }

    @Override
    public byte[] extract() {
        return super.extract();
    }

    @Override
    public void remove() {
        super.remove();
    }

    @Override
    public boolean isExist() {
        return super.isExist();
    }

    @Override
    public boolean isExist(final String filename) {
        return super.isExist(filename);
    }

}
