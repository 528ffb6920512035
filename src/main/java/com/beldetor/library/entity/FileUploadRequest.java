/*
 * Carries one upload's inputs as a plain bean: the owning session, a target folder, the content as
 * a String and its content type, filled through constructors or setters. folder starts as "Car"
 * and keeps that value unless a folder-taking constructor or setFolder replaces it. contenTtype
 * stays null unless the four-argument constructor or its setter sets it.
 */
package com.beldetor.library.entity;

public class FileUploadRequest {

	private String sessionId;
	private String folder = "Car";
    private String bytes;
    private String contenTtype;

    public FileUploadRequest() {
    }

    public FileUploadRequest(String bytes, String sessionId) {
        this.bytes = bytes;
        this.sessionId = sessionId;
    }

    public FileUploadRequest(String bytes, String folder, String sessionId) {
        this.bytes = bytes;
        this.folder = folder;
        this.sessionId = sessionId;
    }

    /**
     * Takes folder before bytes, the reverse of the three-argument form; all the arguments are
     * Strings, so swapped arguments still compile.
     */
    public FileUploadRequest(String folder, String bytes, String sessionId, String contenTtype) {
        this.folder = folder;
        this.bytes = bytes;
        this.sessionId = sessionId;
        this.contenTtype = contenTtype;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public String getContenTtype() {
        return contenTtype;
    }

    public void setContenTtype(String contenTtype) {
        this.contenTtype = contenTtype;
    }
}
