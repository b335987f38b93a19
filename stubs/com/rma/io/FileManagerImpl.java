/* Stand-in for the host framework's com.rma.io.FileManagerImpl: the file manager over the local file system. */
package com.rma.io;

import hec.io.Identifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileManagerImpl implements FileManager {

    private static final FileManager INSTANCE = new FileManagerImpl();

    public static FileManager getFileManager() {
        return INSTANCE;
    }

    @Override
    public RmaFile getFile(String path) {
        return new RmaFile(path);
    }

    @Override
    public boolean fileExists(String path) {
        return new File(path).exists();
    }

    @Override
    public boolean copyFile(RmaFile source, RmaFile destination) {
        try {
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean createDirectory(String path) {
        File directory = new File(path);
        return directory.isDirectory() || directory.mkdirs();
    }

    @Override
    public Identifier openFile(Identifier id, boolean create) {
        RmaFile file = getFile(id.getPath());
        if (!file.exists()) {
            if (!create) {
                return null;
            }
            createDirectory(file.getAbsoluteFile().getParent());
        }
        id.setFile(file);
        return id;
    }
}
