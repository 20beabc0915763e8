// Replacement (xUtils 2): query/form parameters or a file body for HttpUtils.send, written from the app's callers.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.entity.FileUploadEntity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestParams {
    /**
     * Pairs are kept as immutable Map.Entry objects, where xUtils 2 uses org.apache.http
     * NameValuePair.
     */
    private final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<>();
    private String contentType;
    private FileUploadEntity bodyEntity;

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** When set, a POST sends this entity instead of the form body parameters. */
    public void setBodyEntity(FileUploadEntity bodyEntity) {
        // Takes only a FileUploadEntity, where xUtils 2 accepts any HttpEntity.
        this.bodyEntity = bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }

    public FileUploadEntity getBodyEntity() {
        return bodyEntity;
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return Collections.unmodifiableList(queryParams);
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
