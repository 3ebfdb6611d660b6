/*
 * Keeps the shelf as one list of BookInfo and writes the whole list to a single file under
 * FILEROOT after every change. One shared instance holds the list in memory. getBookShelfList
 * reloads the list from the file, while the calls that change it edit the list in memory and then
 * rewrite the file. Reads and writes are synchronized on the instance, so they never overlap.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import com.android.maqi.lib.constant.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BookShelfHelper {
	
	public static final String FILEROOT = FileManager.ROOT + "/" + FileManager.Dir + "/";
	private static final BookShelfHelper bookShelfHelper = new BookShelfHelper();
	private List<BookInfo> bookShelfList = new ArrayList<BookInfo>();

	private BookShelfHelper() {

	}

	public static BookShelfHelper getInstance() {
		return bookShelfHelper;
	}

	public List<BookInfo> getBookShelfList() {
		// Each call reads a new list object from the file, so callers get a fresh copy rather than
		// the list held in memory.
		List<BookInfo> saved = (List<BookInfo>) readSeri();
		// null: no shelf saved yet; the list in memory stays for addItem, isExists and delete
		if (saved != null) {
			bookShelfList = saved;
		}
		return saved;
	}

	public void setBookShelfList(List<BookInfo> bookShelfList) {
		this.bookShelfList = bookShelfList;
		// index 0 holds a placeholder item for the first grid cell
		this.bookShelfList.add(0,new BookInfo());
		writeSeri();
	}

	public void addItem(BookInfo bookInfo) {
		bookShelfList.add(bookInfo);
		writeSeri();
	}

	public void update(List<BookInfo> list) {
		bookShelfList = list;
		writeSeri();
	}

	/**
	 * position counts the item inserted at index 0; an index out of range throws before anything
	 * is written.
	 */
	public void deleteItem(int position) {
		bookShelfList.remove(position);
		writeSeri();
	}
	
	/**
	 * Linear scan by opus_id. opusId must not be null, while items whose opus_id is null simply
	 * never match.
	 */
	public boolean isExists(String opusId) {
		boolean isExist =  false;
		for(BookInfo item:bookShelfList){
			if(opusId.equals(item.opus_id)){
				isExist = true;
				break;
			}
		}
		return isExist;
	}	
	
	public boolean delete(String opusId) {
		boolean isDelete =  false;
		for(BookInfo item:bookShelfList){
			if(opusId.equals(item.opus_id)){
				// The break right after remove is needed, because going on with the for-each over
				// a changed list would throw ConcurrentModificationException. Only the first match
				// is removed, and the file is written only when something was removed.
				bookShelfList.remove(item);
				isDelete = true;
				writeSeri();
				break;
			}
		}		
		return isDelete;
	}

	private synchronized void writeSeri() {
		FileOutputStream outStr;
		ObjectOutputStream outObj = null;
		try {
			File rootDir = new File(FILEROOT);
			File f = new File(rootDir,"BookShelfData");
			// Only the file is created here, not its directory. Any failure is printed and
			// ignored, and the caller is not told.
			if (!f.exists()) {
				f.createNewFile();
			}
			
			outStr = new FileOutputStream(FILEROOT + "BookShelfData");
			outObj = new ObjectOutputStream(outStr);
			outObj.writeObject(bookShelfList);
			outObj.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outObj != null) {
				try {
					outObj.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or not a valid serialised object, since
	 * every exception leaves object still null.
	 */
	private synchronized Object readSeri() {
		FileInputStream inStr;
		Object object = null;
		ObjectInputStream inObj = null;
		try {
			inStr = new FileInputStream(FILEROOT + "BookShelfData");
			inObj = new ObjectInputStream(inStr);
			object = inObj.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inObj != null) {
				try {
					inObj.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}
}
