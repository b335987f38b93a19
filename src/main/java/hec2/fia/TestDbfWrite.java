/*
 * Times the storage of 40000 structure damage records, each with id, structure id and name set
 * from the loop index and zero damage, in a list backed by a new .dbf file in the system temp
 * folder, after a 15-second pause.
 */
package hec2.fia;

import com.rma.io.FileManagerImpl;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;

import org.openide.util.Exceptions;

public class TestDbfWrite {

    public static void main(String[] args) {
        try {
            Thread.sleep(15000);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
        StructDamageDataList dl = new StructDamageDataList();
        long t0 = System.currentTimeMillis();
        // The start time in milliseconds is part of the file name, so each run writes a fresh
        // file.
        dl.setFile(FileManagerImpl.getFileManager().getFile(new java.io.File(System.getProperty("java.io.tmpdir"), "TestFile"+t0+".dbf").getPath()));
        dl.lockAddAll();
        for (int i = 0; i < 40000; i++){
            StructDamage dmg = new StructDamage();
            dmg.setId(i);
            dmg.setStructDamage(0.0f);
            dmg.setStructureId(i);
            dmg.setName(Integer.toString(i));            
            dl.storeStructureDamage(dmg);
        }
        dl.unlock();
        long t1 = System.currentTimeMillis();
        // Integer division truncates, so 2999 ms prints as 2 seconds.
        System.out.println("Total Time: " + (t1-t0)/1000 + " seconds." );
    }
}
