/*
 * Appends timestamped text lines to a single log file per run, kept in a log_fieldSetting folder
 * under the working directory. The singleton is built on the first call to i. Building it creates
 * the folder, deletes log files from more than two months back, and opens a new file named after
 * the current time. Each call to i then appends one line and flushes it.
 */
package m2m.manager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MyLog {
    private static MyLog instance = null;
    
    private String folderName = "log_fieldSetting";
    private static Calendar cal;
    /**
     * The pattern uses underscores instead of colons, which some file systems reject in names.
     */
    private static SimpleDateFormat df =  new SimpleDateFormat ("yyyy-MM-dd HH_mm_ss");
    private File file = null;
    private FileWriter fw = null;
    
    public static synchronized MyLog getInstance() {
        if (instance == null)
            instance = new MyLog();
        return instance;
    }
    
    
    private MyLog() {
        File f = new File(folderName);
        if(!f.mkdirs()){
            System.err.println("디렉토리 생성 실패");
        }
        
        // Cleanup runs before the new file is named, so the file for this run is never a deletion
        // candidate.
        removeOldHistory();
        cal = Calendar.getInstance();
        String time = df.format(cal.getTime());
        // The name is "Log_" plus 19 timestamp characters plus ".txt", 27 in all, which matches
        // the length check in removeOldHistory.
        file = new File("./"+folderName+"/Log_" + time +".txt");
        
        try {
            // If opening fails, fw stays null and every later message is dropped.
            fw = new FileWriter(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void removeOldHistory()
    {
        String folder = "./" + folderName;
        List<File> dirList = getDirFileList(folder);
        for(File file : dirList) {
            String fileName = file.getName();
            // only files named "Log_yyyy-MM-dd HH_mm_ss.txt"
            if(fileName.length() != 27) {
                continue;
            }
            
            try {
                // Characters 4 to 7 hold the year and 9 to 10 hold the month; a non-numeric name
                // is caught below and skipped.
                int year = Integer.parseInt(fileName.substring(4, 8));
                // The file's month is 1-based, so Calendar.MONTH, which is 0-based, gets +1; e.g.
                // a January file gives 1 + 2 = 3 < 4, so it is removed once it is April of that
                // year.
                int month = Integer.parseInt(fileName.substring(9, 11));
                
                // delete logs more than two months older than the current month
                if ((year * 12 + month + 2) < (Calendar.getInstance().get(Calendar.YEAR) * 12 + Calendar.getInstance().get(Calendar.MONTH) + 1)) {
                    fileDelete(folder + "/" + fileName);
                    System.out.println("remove log: " + fileName);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }
    }

    private void fileDelete(String deleteFileName) {
        File target = new File(deleteFileName);
        if (!target.delete()) {
            System.out.println("File 삭제 실패 : " + deleteFileName);
        }
    }

    private List<File> getDirFileList(String folder)
    {
        // The empty list is immutable, which is fine because callers only read it.
        List<File> dirFileList = Collections.emptyList();
        File dir = new File(folder);
        // Returns an empty list when the folder does not exist.
        if( dir.isDirectory() )
        {
            File[] files = dir.listFiles();
            dirFileList = Arrays.asList(files);
        }

        return dirFileList;
    }
    
    /**
     * Static and synchronized on the class, so writes from several threads do not interleave and
     * the shared SimpleDateFormat is used by one thread at a time.
     */
    public static synchronized void i(String message) {
        try {
            // Nothing is written when the log file could not be opened.
            if (getInstance().fw == null) {
                return;
            }
            // The line break comes before each entry, so the file starts with an empty line;
            // flushing each time writes every entry to the file at once.
            getInstance().fw.append("\r\n[" + df.format(Calendar.getInstance().getTime()) + "] - " + message);
            getInstance().fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
