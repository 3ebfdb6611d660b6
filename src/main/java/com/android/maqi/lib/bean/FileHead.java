/*
 * Holds a book file's header: format fields, screen size, book-wide background music and text
 * metadata. Screen and BackSound are inner classes tied to a FileHead instance. Most fields go
 * through getters and setters, while Sound and every BackSound field are public. toString joins
 * the fields into one line for logging.
 */
package com.android.maqi.lib.bean;

/***
 * 文件头
 *
 */
public class FileHead {

	/**
	 * Not static, so creating a Screen needs an enclosing FileHead, as in head.new Screen().
	 */
	public class Screen{
		/** 宽 */
		private int Width;
		/** 高 */
		private int Heigth;
		
		/**
		 * The accessors are named getWideth and setWideth, yet they read and write the Width
		 * field.
		 */
		public int getWideth() {
			return Width;
		}
		public void setWideth(int Wideth) {
			this.Width = Wideth;
		}
		
		public int getHeigth() {
			return Heigth;
		}
		public void setHeigth(int Heigth) {
			this.Heigth = Heigth;
		}
		
		@Override
		public String toString() {
			return "{ width:"+Width +"----Height:"+Heigth+"}";
		}
	}
	
	/**背景音乐*/
	public class BackSound{
		/**音频文件名*/
		public String FileName ;
		/** 是否循环播放 */
		public boolean IsLoop;
		
		/**音乐在MA文件中的开始位置*/
		public int ByteStart ;
		/** 音乐文件在MA文件中的长度 */
		public int ByteLength ;
		
		
		/** 开始（秒）*/
		public int StartTime;
		/** 长度 */
		public int Length ;
		public int SType;
		
		/**
		 * BackSound's fields are public with no accessors, and as a non-static inner class it also
		 * needs an enclosing FileHead; this toString prints only FileName and IsLoop, leaving out
		 * the byte range and timing fields.
		 */
		@Override
		public String toString() {
			return "filename:"+FileName + "isloop:"+IsLoop ;
		}
	}
	
	/**魔术字节数(8字节)"MagicWoed"*/
	private int MarkLength;
	/***主版本号（2字节）*/
	private int MainVersion;

	/** 屏幕尺寸 */
	private Screen ScreenSize;
	
	/** 全书背景音乐设置信息 */
	public BackSound Sound;
	
	/** 文件是否加锁 */
	private int IsLocked;
	
	/** 书名 */
	private String Name;
	
	/** 起止篇次 */
	private String ChapterCount;

	/** 文件序号 */
	private String Chapter;

	/**关键字*/
	private String KeyWord;
	
	/**语种 */
	private String Language;

	/** 内容描述 */
	private String Description;

	/** 作者姓名 */
	private String Author;

	/** 制作日期 */
	private String CreatData;

	/** 出版单位 */
	private String Publisher;

	/** 出版日期 */
	private String PublishData;

	/** 版权声明 */
	private String CopyrightData;

	/** 保留字 */
	private String ReservedF0;

	/** 保留字 */
	private String ReservedF1;

	/** 保留字 */
	private String ReservedF2;

	/** 保留字 */
	private String ReservedF3;

	/**
	 * Plain accessors from here down: each getter returns the field as stored and each setter
	 * replaces it with no check, so strings never set stay null.
	 */
	public int getMarkLength() {
		return MarkLength;
	}

	public void setMarkLength(int markLength) {
		MarkLength = markLength;
	}

	public int getMainVersion() {
		return MainVersion;
	}

	public void setMainVersion(int mainVersion) {
		MainVersion = mainVersion;
	}

	/**
	 * Returns the Screen object held here, not a copy, so changes made through it show in this
	 * header.
	 */
	public Screen getScreenSize() {
		return ScreenSize;
	}

	public void setScreenSize(Screen screenSize) {
		ScreenSize = screenSize;
	}

	public int getIsLocked() {
		return IsLocked;
	}

	public void setIsLocked(int isLocked) {
		IsLocked = isLocked;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getChapterCount() {
		return ChapterCount;
	}

	public void setChapterCount(String chapterCount) {
		ChapterCount = chapterCount;
	}

	public String getChapter() {
		return Chapter;
	}

	public void setChapter(String chapter) {
		Chapter = chapter;
	}

	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getCreatData() {
		return CreatData;
	}

	public void setCreatData(String creatData) {
		CreatData = creatData;
	}

	public String getPublisher() {
		return Publisher;
	}

	public void setPublisher(String publisher) {
		Publisher = publisher;
	}

	public String getPublishData() {
		return PublishData;
	}

	public void setPublishData(String publishData) {
		PublishData = publishData;
	}

	public String getCopyrightData() {
		return CopyrightData;
	}

	public void setCopyrightData(String copyrightData) {
		CopyrightData = copyrightData;
	}

	public String getReservedF0() {
		return ReservedF0;
	}

	public void setReservedF0(String reservedF0) {
		ReservedF0 = reservedF0;
	}

	public String getReservedF1() {
		return ReservedF1;
	}

	public void setReservedF1(String reservedF1) {
		ReservedF1 = reservedF1;
	}

	public String getReservedF2() {
		return ReservedF2;
	}

	public void setReservedF2(String reservedF2) {
		ReservedF2 = reservedF2;
	}

	public String getReservedF3() {
		return ReservedF3;
	}

	public void setReservedF3(String reservedF3) {
		ReservedF3 = reservedF3;
	}
	
	
	/**
	 * Builds the text in field order; null fields print as the word null, and ScreenSize and Sound
	 * print through their own toString.
	 */
	@Override
	public String toString() {
		StringBuilder resultBuilder = new StringBuilder();
		resultBuilder.append(" { MarkLength:"+MarkLength);
		resultBuilder.append(" MainVersion:"+ MainVersion);
		resultBuilder.append(" ScreenSize:" +ScreenSize);
		resultBuilder.append(" Sound:" +Sound);
		resultBuilder.append(" IsLocked:"+ IsLocked);
		resultBuilder.append(" Name："+ Name);
		resultBuilder.append(" ChapterCount:"+ ChapterCount);
		resultBuilder.append(" Chapter:"+Chapter);
		resultBuilder.append(" KeyWord:"+ KeyWord);
		resultBuilder.append( " Language:"+ Language);
		resultBuilder.append( " Description:"+Description);
		resultBuilder.append( " Author:"+Author);
		resultBuilder.append( " CreatData:"+CreatData);
		resultBuilder.append( " Publisher:"+Publisher);
		resultBuilder.append( " PublishData:"+PublishData);
		resultBuilder.append( " CopyrightData:"+CopyrightData);
		resultBuilder.append( " ReservedF0:"+ReservedF0);
		resultBuilder.append( " ReservedF1:"+ReservedF1);
		resultBuilder.append( " ReservedF2:"+ReservedF2);
		resultBuilder.append( " ReservedF3:"+ReservedF3);
		resultBuilder.append( " CopyrightData:"+CopyrightData+"}");
		
		return resultBuilder.toString();
	}


}
