/*
 * Callback that receives the one result or error of a request; HttpManager reads its type argument
 * to parse the answer.
 */
package unnamed;

/**
 * <p>
 * 描述：接收一次请求的结果（或错误）
 */
public interface ResultConsumer<T> {
    void accept(T t);
}
