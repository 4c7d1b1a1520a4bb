/*
 * Holds one book or magazine record, builds it from the server's JSON, and opens the downloaded
 * file in the bundled reader. getBookAsJson and getMagazineAsJson read different key sets into the
 * same fields, and their list wrappers treat empty input differently. getBookPath joins the book
 * name with the extension that getFileExtension picks from mediumType, places the file in the
 * app's private storage folder and checks it with isInsideDir. openBook then resolves that path,
 * or takes a given file, and starts the EPUB reader or the text reader according to the name's
 * ending.
 */
package com.gartatec.hngh.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartatec.hngh.utils.FileUtils;
import com.sh.tjl.testreader.activity.ReadActivity;
import com.sh.tjl.testreader.activity.ReadEPubActivity;
import com.sh.tjl.testreader.bean.Recommend;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookInfo implements Serializable {
    private int bookId; //book的ID
    private String bookCatalog; //资源类型
    private String bookName; //书名
    private String isbn; //isbn
    private String cip; //cip
    private String bookAuthor; //作者
    private String bookPublisher; //出版社
    private String bookPublicationDate; //出版时间
    private int bookPageCount; //页数
    private String bookCover; //封皮图片地址
    private String mediumType; //文件类型 eg.10 epub 20 jpg ...
    private String bookSynopsis; //图书简介
    private String bookAuthorInfo; //作者简介
    private String bookOnlineUrl; //在线阅读链接
    private String bookDownLoadUrl; //下载链接
    private String commentDesc;//书评
    private String bookCommentName;//书评姓名
    private int bookInformationCategoryID;//杂志分类ID

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookCatalog() {
        return bookCatalog;
    }

    public void setBookCatalog(String bookCatalog) {
        this.bookCatalog = bookCatalog;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    /**
     * Null and empty both read back as an empty string, so callers can join the author into text
     * without a null check.
     */
    public String getBookAuthor() {
        if (TextUtils.isEmpty(bookAuthor))
            return "";

        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        if (TextUtils.isEmpty(bookAuthor))
            this.bookAuthor = "";

        this.bookAuthor = bookAuthor;
    }

    public String getBookPublisher() {
        return bookPublisher;
    }

    public void setBookPublisher(String bookPublisher) {
        if (TextUtils.isEmpty(bookPublisher))
            this.bookPublisher = "";
        this.bookPublisher = bookPublisher;
    }

    public String getBookPublicationDate() {
        return bookPublicationDate;
    }

    public void setBookPublicationDate(String bookPublicationDate) {
        if (TextUtils.isEmpty(bookPublicationDate))
            this.bookPublicationDate = "";
        this.bookPublicationDate = bookPublicationDate;
    }

    public int getBookPageCount() {
        return bookPageCount;
    }

    public void setBookPageCount(int bookPageCount) {
        this.bookPageCount = bookPageCount;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getMediumType() {
        return mediumType;
    }

    public void setMediumType(String mediumType) {
        this.mediumType = mediumType;
    }

    public String getBookSynopsis() {
        return bookSynopsis;
    }

    public void setBookSynopsis(String bookSynopsis) {
        this.bookSynopsis = bookSynopsis;
    }

    public String getBookAuthorInfo() {
        return bookAuthorInfo;
    }

    public void setBookAuthorInfo(String bookAuthorInfo) {
        if (TextUtils.isEmpty(bookAuthorInfo))
            this.bookAuthorInfo = "";
        this.bookAuthorInfo = bookAuthorInfo;
    }

    public String getBookOnlineUrl() {
        return bookOnlineUrl;
    }

    public void setBookOnlineUrl(String bookOnlineUrl) {
        this.bookOnlineUrl = bookOnlineUrl;
    }

    public String getBookDownLoadUrl() {
        return bookDownLoadUrl;
    }

    public void setBookDownLoadUrl(String bookDownLoadUrl) {
        this.bookDownLoadUrl = bookDownLoadUrl;
    }

    public int getBookInformationCategoryID() {
        return bookInformationCategoryID;
    }

    public void setBookInformationCategoryID(int bookInformationCategoryID) {
        this.bookInformationCategoryID = bookInformationCategoryID;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

    public String getBookCommentName() {
        return bookCommentName;
    }

    public void setBookCommentName(String bookCommentName) {
        this.bookCommentName = bookCommentName;
    }

    /**
     * Book的适配器，适配{@link JSONObject}对象
     * @param bookInfoJSONObject
     * @return Book
     */
    public static BookInfo getBookAsJson(JSONObject bookInfoJSONObject) {
        // A null object gives null rather than an empty BookInfo, unlike getMagazineAsJson.
        // Missing keys read as empty strings or 0 through the opt getters; resid becomes the
        // catalog and InformationCategory_ID the magazine category.
        if(bookInfoJSONObject == null){
            return null;
        }else{
            BookInfo book = new BookInfo();
            book.setBookId(bookInfoJSONObject.optInt("id"));
            book.setBookCatalog(bookInfoJSONObject.optString("resid"));
            book.setBookName(bookInfoJSONObject.optString("name"));
            book.setIsbn(bookInfoJSONObject.optString("isbn"));
            book.setCip(bookInfoJSONObject.optString("cip"));
            book.setBookAuthor(bookInfoJSONObject.optString("author"));
            book.setBookPublisher(bookInfoJSONObject.optString("publisher"));
            book.setBookPublicationDate(bookInfoJSONObject.optString("publication_date"));
            book.setBookPageCount(bookInfoJSONObject.optInt("page_count"));
            book.setBookCover(bookInfoJSONObject.optString("cover"));
            book.setMediumType(bookInfoJSONObject.optString("medium_type"));
            book.setBookSynopsis(bookInfoJSONObject.optString("synopsis"));
            book.setBookAuthorInfo(bookInfoJSONObject.optString("author_intro"));
            book.setBookOnlineUrl(bookInfoJSONObject.optString("online_url"));
            book.setBookDownLoadUrl(bookInfoJSONObject.optString("download_url"));
            book.setBookInformationCategoryID(bookInfoJSONObject.optInt("InformationCategory_ID"));
            return book;
        }
    }

    /**
     * JSONArray转为BookInfo列表，数组为空时返回null
     */
    public static List<BookInfo> getBookListAsJson(JSONArray BooksInfoJSONArray) {
        // Returns null, not an empty list, for a null or empty array, so callers must check before
        // iterating; a non-object element yields a null entry because getBookAsJson returns null
        // for it.
        if (BooksInfoJSONArray == null || BooksInfoJSONArray.length() == 0)
            return null;
        List<BookInfo> listBook = new ArrayList<>();
        for (int i=0;i <BooksInfoJSONArray.length();i++){
            listBook.add(BookInfo.getBookAsJson(BooksInfoJSONArray.optJSONObject(i)));
        }
        return listBook;
    }

    public File getBookPath(Context context) {

        // The name is the title plus the extension: a title of Notes with mediumType 30 gives
        // Notes.pdf.
        String fileName = getBookName() + getFileExtension();
        // Building the folder as parent plus "." makes its canonical path the folder itself, which
        // gives isInsideDir a base to compare against.
        File dir = new File(FileUtils.getSDCardPrivateParentPath(context), ".");
        File file = new File(FileUtils.getSDCardPrivateParentPath(context), fileName);
        // If the joined name resolves outside the folder, as a title of ../x giving ../x.epub
        // would, only the last segment x.epub is kept and the file is placed directly in the
        // folder.
        if (!isInsideDir(dir, file)) {
            file = new File(FileUtils.getSDCardPrivateParentPath(context), new File(fileName).getName());
        }
        return file;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments, and adds a trailing separator
     * to the folder so that a sibling such as /data/books2/a is not taken as inside /data/books.
     * An IOException counts as outside, which makes getBookPath fall back to the bare name.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getFileExtension() {

        // Putting the literal first lets a null mediumType through without error; 10, 20, 30 and
        // 40 map to epub, jpg, pdf and txt, and any other or missing code falls back to .epub.
        if ("10".equals(mediumType))// epub
            return ".epub";

        else if ("20".equals(mediumType))// image
            return ".jpg";

        else if ("30".equals(mediumType))// pdf
            return ".pdf";
        else if ("40".equals(mediumType))//txt
            return ".txt";

        else// 默认epub
            return ".epub";
    }

    //打开本地书籍
    public void openBook(Context context) {

        // Only names ending in .epub or .txt open: an existing .jpg or .pdf does nothing and shows
        // no message, while a missing file shows a toast.
        File f = getBookPath(context);
        if (f.exists()) {
            String mTagString = f.getName();
            if(mTagString.endsWith(".epub")){
                Intent mIntentApp = new Intent(context, ReadEPubActivity.class);
                mIntentApp.setAction(Intent.ACTION_VIEW);
                mIntentApp.setData(Uri.fromFile(f));
                context.startActivity(mIntentApp);
            }else
            if(mTagString.endsWith(".txt")){
                // The text reader takes an entry whose id and title are the file name, whose path
                // is the absolute path, and whose last-chapter text holds the formatted file size.
                Recommend.RecommendBooks mRecommendBooks = new Recommend.RecommendBooks();
                mRecommendBooks._id = f.getName();
                mRecommendBooks.path = f.getAbsolutePath();
                mRecommendBooks.title = f.getName();
                mRecommendBooks.isFromSD = true;
                mRecommendBooks.lastChapter = FileUtils.formatFileSizeToString(f.length());
                // The chapter-1 file is keyed by that id and copied from the book only when
                // absent, so later opens reuse the earlier copy even if the book file has since
                // changed.
                File file = new File(FileUtils.getChapterPath(mRecommendBooks._id,1));
                if(!file.exists()){
                    FileUtils.fileChannelCopy(new File(mRecommendBooks.path),new File(FileUtils.getChapterPath(mRecommendBooks._id,1)));
                }
                ReadActivity.startActivity(context, mRecommendBooks, mRecommendBooks.isFromSD);
            }
        } else {
            Toast.makeText(context, "图书不存在!", Toast.LENGTH_SHORT).show();
        }
    }

    //打开本地书籍
    public void openBook(Context context,File file) {

        if (file.exists()) {
            String mTagString = file.getName();
            if(mTagString.endsWith(".epub")){
                Intent mIntentApp = new Intent(context, ReadEPubActivity.class);
                mIntentApp.setAction(Intent.ACTION_VIEW);
                mIntentApp.setData(Uri.fromFile(file));
                context.startActivity(mIntentApp);
            }else
            if(mTagString.endsWith(".txt")){
                Recommend.RecommendBooks mRecommendBooks = new Recommend.RecommendBooks();
                mRecommendBooks._id = file.getName();
                mRecommendBooks.path = file.getAbsolutePath();
                mRecommendBooks.title = file.getName();
                mRecommendBooks.isFromSD = true;
                mRecommendBooks.lastChapter = FileUtils.formatFileSizeToString(file.length());
                File f = new File(FileUtils.getChapterPath(mRecommendBooks._id,1));
                if(!f.exists()){
                    FileUtils.fileChannelCopy(new File(mRecommendBooks.path),new File(FileUtils.getChapterPath(mRecommendBooks._id,1)));
                }
                ReadActivity.startActivity(context, mRecommendBooks, mRecommendBooks.isFromSD);
            }
        } else {
            Toast.makeText(context, "图书不存在!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 杂志列表解析，字段：Id、Title、CoverImg、CategroyId、ResId、ReaderURL
     */
    public static List<BookInfo> getMagazineList(JSONArray jsonArray){
        // Unlike getBookListAsJson, this never returns null: a null or empty array gives an empty
        // list.
        List<BookInfo> magazines = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0){
            for (int i = 0; i < jsonArray.length(); i++){
                magazines.add(getMagazineAsJson(jsonArray.optJSONObject(i)));
            }
        }
        return magazines;
    }

    public static BookInfo getMagazineAsJson(JSONObject jsonObject){
        // A null object yields a BookInfo with every field unset rather than null, so each list
        // slot holds an object; keys are read exactly as spelled here, including CategroyId.
        BookInfo book = new BookInfo();
        if (jsonObject != null){
            book.setBookId(jsonObject.optInt("Id"));
            book.setBookCover(jsonObject.optString("CoverImg"));
            book.setBookName(jsonObject.optString("Title"));
            book.setBookInformationCategoryID(jsonObject.optInt("CategroyId"));
            book.setBookCatalog(jsonObject.optString("ResId"));
            // ReaderURL is copied only when present, so the online URL stays null rather than
            // becoming an empty string when the key is absent.
            if (jsonObject.has("ReaderURL")) {
                book.setBookOnlineUrl(jsonObject.optString("ReaderURL"));
            }
        }
        return book;
    }
}
