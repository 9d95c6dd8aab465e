/*
 * Writes timestamped log lines to a per-day text file under ./log through one shared instance.
 * getInstance builds that instance on first use and rebuilds it when the day of month differs from
 * the one stored in date. Each build also deletes old log files by name. The static e, i, l and
 * lWithSysOut methods echo to standard output, some gated by debugiingLevel, and append to the
 * file.
 */
package m2m.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyLog {

	public final static int INFO = 2;
	public final static int WARNING = 1;
	public final static int ERROR = 0;

	private static MyLog _instance = null;
	private File file = null;
	FileWriter fw = null;

	/**
	 * Defaults to WARNING, so i writes nothing and l still prints; raising it to INFO enables i.
	 */
	static int debugiingLevel = WARNING;

	static SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
	
	/**
	 * Set at each construction; getInstance compares its day of month with today's to decide when
	 * to roll to a new file.
	 */
	static Calendar date = null;

	private MyLog() {
		
		// 디렉토리 생성
		File f = new File("log");
		// Creating the directory before removeOldHistory lets getDirFileList find it instead of
		// returning null.
		if(!f.mkdirs()){
			System.err.println("디렉토리 생성 실패");
		}
		
		removeOldHistory();
		
		date = Calendar.getInstance();
		String fileName = simpleFormatter.format(date.getTime());
		// The name is 27 characters: Log_ (4) plus the 19-character timestamp plus .txt (4), which
		// is what removeOldHistory tests for.
		this.file = new File("./log/Log_" + fileName + ".txt");
		try {
			this.fw = new FileWriter(this.file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	// Deletes log files whose year/month (taken from the file name) is more than about two months old
	private void removeOldHistory(){
		
		String folterName = "./log";
		List<File> dirList = getDirFileList(folterName);

		for(File file : dirList){
			
			String fileName = file.getName();
			
			// Characters 4-8 hold the year and 9-11 the month; other names are skipped, and a
			// parse failure only skips that file.
			if(fileName.length() != 27) continue;
			
			try{
				int year = Integer.parseInt( fileName.substring(4, 8));
				int month = Integer.parseInt( fileName.substring(9, 11));
				
				// Calendar.MONTH is zero-based, hence the +1. Within one year, in month 5 a file
				// from month 2 gives 2+2 < 5 and is deleted, while one from month 3 gives 5 and is
				// kept.
				if(year * 12 + month +2 < Calendar.getInstance().get(Calendar.YEAR)*12 + Calendar.getInstance().get(Calendar.MONTH) +1){
					fileDelete(folterName + "/" + fileName);
					System.out.println("remove log: " + fileName);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void fileDelete(String deleteFileName) {

		File file = new File(deleteFileName);
		boolean result = file.delete();
		if (!result) {
			System.out.println("file 삭제 실패: " + deleteFileName);
		}
	}

	public List<File> getDirFileList(String dirPath) {
		List<File> dirFileList = null;

		File dir = new File(dirPath);

		if(dir.exists()) {
			File[] files 	= dir.listFiles();
			dirFileList 	= Arrays.asList(files);
		}
		
		// Null when the directory does not exist.
		return dirFileList;
	}

	public static synchronized MyLog getInstance() {

		if (_instance == null)
			_instance = new MyLog();
		else if (date.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
			// The previous day's file is closed before the new one replaces it.
			try {
				_instance.fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			_instance = new MyLog();
		}

		return _instance;
	}
	
	public static synchronized void e(String message){

		try {
			
			System.out.println("e: " + message);
			getInstance().fw
					.append("\r\ne_" + simpleFormatter.format(Calendar.getInstance().getTime()) + ":\t" + message);
			// Flushing after each append puts the line on disk even if the writer is never closed.
			getInstance().fw.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void i(String message){
		
		try {
			
			if(debugiingLevel >= INFO){
				System.out.println("i: " + message);
				getInstance().fw
						.append("\r\ni_" + simpleFormatter.format(Calendar.getInstance().getTime()) + ":\t" + message);
				getInstance().fw.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void lWithSysOut(String message){

		try {
			
			System.out.println("l: " + message);
			getInstance().fw
					.append("\r\nl_" + simpleFormatter.format(Calendar.getInstance().getTime()) + ":\t" + message);
			getInstance().fw.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void l(String message){

		try {
			
			if(debugiingLevel >= WARNING){
				System.out.println("l: " + message);
			}
			getInstance().fw
					.append("\r\nl_" + simpleFormatter.format(Calendar.getInstance().getTime()) + ":\t" + message);
			getInstance().fw.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDebuggingLevel(int level){
		
		debugiingLevel = level;
	}
	
	public void terminate() {
		try {
			getInstance().fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
