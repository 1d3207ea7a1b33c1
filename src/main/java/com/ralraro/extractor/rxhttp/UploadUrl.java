/*
 * Declares an empty class with no fields or methods.
 */
package com.ralraro.extractor.rxhttp;

public class UploadUrl {
}
