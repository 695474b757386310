/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R data;
    private final LineApiError error;

    private LineApiResponse(R data, LineApiError error) {
        this.data = data;
        this.error = error;
    }

    public static <T> LineApiResponse<T> error(LineApiError error) {
        return new LineApiResponse<>(null, error);
    }

    /** the response data; null when the call failed */
    public R getResponseData() {
        return data;
    }

    @Override
    public String toString() {
        return "LineApiResponse{data=" + data + ", error=" + error + "}";
    }
}
