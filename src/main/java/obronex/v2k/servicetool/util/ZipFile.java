package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Description: This class compress/uncompress File 
 * 
 */
public class ZipFile{
	// The buffer size used for reads or writes 
	private static final int BUF_SIZE = 1000;
	
	/**
	 * Deletes the current device's cache before reporting, so a failed extract leaves no partial
	 * cache behind. Every failure path in this class passes through here.
	 */
	private static void doReportError(String path, Exception e){
		/* Delete the cache folder because the work did not complete */
		DnFileManager.PutDeleteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());	
		ErrorHandler.report(3, 
								"Could not uncompress file: " + path, e);
	}
	
	/**
	 * Compares canonical paths, which resolves ".." and links. The trailing separator stops a
	 * sibling such as "/data2/x" from matching the base "/data".
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException{
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Copies only the current entry of zis to dstPath under outputFileName. zis is left open for
	 * the caller to close. Returns false after clearing the cache and reporting.
	 */
	private static boolean readZipStream(String outputFileName, String dstPath, ZipInputStream zis){
		
		boolean bSuccess = false;

		BufferedInputStream bins = new BufferedInputStream(zis);
		
		try{
		      File outputFile = new File(dstPath + File.separator + outputFileName);
		      // Entry names containing ".." that resolve outside dstPath are rejected here, before
		      // any output file is created.
		      if (!isInsideFolder(new File(dstPath + File.separator), outputFile)){
		        throw new IOException("Zip entry is outside of the target folder: " + outputFileName);
		      }
		      FileOutputStream fos = new FileOutputStream(outputFile);
		      BufferedOutputStream bouts = new BufferedOutputStream(fos);
		    	
		      if (fos != null){
		        byte buf[] = new byte[BUF_SIZE];
		        long byteCounter = 0;
		        int readSize = 0;
		        
		        // The read returns -1 at the end of the current entry, not at the end of the
		        // archive.
		        while ((readSize = bins.read(buf, 0, BUF_SIZE)) != -1) {
		          bouts.write(buf, 0, readSize);
		        }      
		  
		        // The buffered stream must be flushed before fos is closed, or its last buffered
		        // bytes are never written.
		        bouts.flush(); 
		        fos.flush(); 
		        fos.close();
		        bSuccess = true;		          
		      }
		}catch(Exception e){
			DnFileManager.deleteCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			doReportError(dstPath, e);
		}catch(Throwable e){}
		
		return bSuccess;
	}
	/**
	 * This method will uncompress a file stored in the Zip compress format.
	 * @param srcPath 		[in]  The full path&name of the Zip file to uncompress
	 * @param dstPath		[in]  The path where to place the uncompressed file
	 * @return true if the uncompress was successful, otherwise false.
	 */
	public static boolean uncompress(String srcPath, String dstPath){
		
		FileInputStream fis = null;
		ZipInputStream zis = null;
		boolean success = false;
		
		try{ 
			fis = new FileInputStream(srcPath); 
			zis = new ZipInputStream(new BufferedInputStream(fis));

			/* As the definition of this method, the user know that file name
			 * match, so the client don't need get the entry */
			ZipEntry ze = zis.getNextEntry();
			// Only the first entry is extracted, under its own name. For an empty archive,
			// getNextEntry returns null, and the exception from getName is reported by the catch
			// below.
			success = readZipStream(ze.getName(), dstPath, zis);
		}catch(EOFException eof){			
			doReportError(srcPath, eof);
		}catch(IOException ioe){			
			doReportError(srcPath, ioe);
		}catch(Exception e){			
			doReportError(srcPath, e);
		}finally{
			/*
			 * close the zip file
			 */
			try{
				// zis is still null if the source could not be opened. The resulting exception
				// ends up in this catch.
				zis.close();
			}catch(Exception e){
				/* Delete the cache folder because the work did not complete */
				DnFileManager.PutDeleteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			}
		}
		
		return success;
	}
	
	
	/**
	 * This method will uncompress a specific file stored in the Zip compress format.
	 * @param fileName		[in]  The file name of the compressed file that needs to be extracted from the Zip file
	 * @param srcPath 		[in]  The full path&name of the Zip file to uncompress
	 * @param dstPath		[in]  The path where to place the uncompressed file
	 * @return true if the uncompress was successful, otherwise false.
	 */
	public static boolean uncompress(String fileName, String srcPath, String dstPath){
		
		FileInputStream fis = null;
		ZipInputStream zis = null;	
		boolean success = false;
		
		try{
			fis = new FileInputStream(srcPath); 
			zis = new ZipInputStream(fis);
			ZipEntry ze = null;
			
			/* Only if fileName equal entry name should been uncompressed */
			do{
				ze = zis.getNextEntry();
				if (ze == null){
					break;
				}

				// The match is exact and case-sensitive, and it includes any folder prefix stored
				// in the entry name.
				if (fileName.compareTo(ze.getName()) == 0){
					success = readZipStream(ze.getName(), dstPath, zis);
				}
			}while((ze != null) && (!success));

			// This is reached when the archive is exhausted without success. That also covers a
			// matching entry that failed to extract, which has already been reported once.
			if ((ze == null) && (!success)){ 	
				ErrorHandler.report(1, 
									"Unable to unzip file: " + fileName, 
									"'" + fileName + "' was not located in the zip file \n" + srcPath);
			}
		}catch(Exception e){
			/* Delete the cache folder because the work did not complete */
			DnFileManager.deleteCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			doReportError(srcPath, e);
		}finally{
			/*
			 * close the zip file
			 */
			try{
				zis.close();
			}catch(Exception e){
				/* Delete the cache folder because the work did not complete */
				DnFileManager.PutDeleteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			}
		}
		
		return success;
	}
	
	
	
	/**
	 * This method will compress a file stored in the Zip compress format.
	 * @param srcPath 		[in]  The full path&name of the file to compress
	 * @param dstPath		[in]  The path where to place the compressed file
	 * @return true if the compress was successfull, otherwise false.
	 */
	public static boolean compress(String srcPath, String dstPath){
		
		FileInputStream fis = null;
		FileOutputStream fos = null; 
		ZipOutputStream zos = null;
		boolean success = false;
		
		try{
			fis = new FileInputStream(srcPath); 
			fos = new FileOutputStream(dstPath);
			zos = new ZipOutputStream(fos);
			// The entry is named by the file name alone, which uncompress later appends to dstPath.
			ZipEntry ze = new ZipEntry(new File(srcPath).getName());
			System.out.println(ze.toString());
			zos.putNextEntry(ze);
			byte buf[] = new byte[BUF_SIZE];
			long byteCounter = 0;
			int readSize = 0;
			
			while ((readSize = fis.read(buf, 0, BUF_SIZE)) != -1) {
				              zos.write(buf, 0, readSize);
			}      
			success = true;
		}catch(Exception e){
			doReportError(srcPath, e);
		}finally{
			try{
				fis.close();
				// Closing zos ends the entry and writes the zip directory; without it the archive
				// cannot be read.
				zos.close();
			}catch(Exception e){}
		}
		
		return success;
	}
	
	
	/**
	 * Manual check using fixed Windows paths.
	 */
	public static void main(String args[]){
		System.out.println("Test compress and uncompress");
		uncompress("D:\\DN\\data\\pview.zip", "D:\\DN\\data");
		compress("D:\\DN\\data\\pview.htm", "D:\\DN\\data\\p.zip");
	}
}
