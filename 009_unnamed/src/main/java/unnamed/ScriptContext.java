package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * 脚本引擎使用的上下文接口。
 * <p>
 * 解释器通过本接口查询对象、缓冲 HTML、调用函数以及记录状态。
 *
 * @see ScriptHost
 */
public interface ScriptContext {

    /**
     * 记录一条消息。
     *
     * @param msg 消息
     */
    void logMessage(String msg);

    /**
     * 判断当前脚本是否已终止执行。
     *
     * @return 如果已终止返回 <code>true</code>，否则 <code>false</code>
     */
    boolean isEnded();

    /**
     * 判断是否存在错误。
     *
     * @return 如果存在错误返回 <code>true</code>，否则 <code>false</code>
     */
    boolean hasErrors();

    /**
     * 缓冲一段 HTML 文本，等待后续输出。
     *
     * @param html 要输出的 HTML 字符串
     * @return 该 HTML 条目在缓冲区中的下标
     */
    int addHtml(String html);

    /**
     * 创建一个对象实例并以变量名注册。
     *
     * @param varName 对象变量名，创建后可在脚本中通过此名称引用
     * @param progId 要创建的对象的名称
     */
    void createObject(String varName, String progId);

    /**
     * 向特定 frameId 的引擎实例发起函数调用。
     *
     * @param frameId   目标引擎的 frameId
     * @param funcName  要调用的函数名
     * @param params    传递给函数的参数列表
     * @param useVarMap 传递给被调用引擎的标志
     * @return 函数的返回值，可能为 null
     * @throws halcexcep 类型错误或执行时错误
     */
    halctype callFunction(int frameId, String funcName, halctype[] params, boolean useVarMap) throws halcexcep;

    /**
     * 获取对象实例。查找顺序：ScriptContext → Application → Session。
     *
     * @param name 对象的名称
     * @return 对应的 Java 对象实例，如果不存在则返回 null
     */
    Object getObject(String name);

    /**
     * 在解释器中按名称查找对象。
     *
     * @param name 名称
     * @return 对应的对象，如果不存在则返回 null
     */
    Object findBuiltin(String name);

    /**
     * 获取对象名称与类名的映射。
     *
     * @return 对象名称配置
     */
    AppConfig getObjectNames();

    /**
     * 获取全局大小写敏感设置。
     *
     * @return 如果大小写敏感返回 <code>true</code>，否则 <code>false</code>
     */
    boolean isCaseSensitive();

    /**
     * 写入一条警告级别日志。
     *
     * @param msg 警告消息
     */
    void logWarning(String msg);

    /**
     * 中止脚本执行并输出错误信息。
     *
     * @param msg 导致中止的错误描述信息
     */
    void abort(String msg);

    /**
     * 向调用方推送当前执行的源码行号。
     *
     * @param lineNo 源码行号
     */
    void setCodeLine(int lineNo);

    /**
     * 设置是否开启严格模式。
     *
     * @param strict <code>true</code> 开启严格模式，<code>false</code> 关闭
     */
    void setStrictMode(boolean strict);

    /**
     * 设置变量名大小写敏感模式。
     *
     * @see #isCaseSensitive()
     * @param caseSensitive <code>true</code> 区分大小写，<code>false</code> 不区分
     */
    void setCaseSensitive(boolean caseSensitive);

    /**
     * 设置当前作用域的嵌套深度。
     *
     * @param depth 作用域深度值
     */
    void setScopeDepth(int depth);

    /**
     * 标记脚本执行结束。
     *
     * @param ended <code>true</code> 标记为结束
     */
    void setEnded(boolean ended);

    /**
     * 写入一条提示级别日志。
     *
     * @param msg 提示消息
     */
    void logNotice(String msg);

    /**
     * 清除已缓冲的 HTML 内容。
     */
    void clearHtml();

    /**
     * 按配置批量创建对象并注册到作用域中。
     *
     * @param objs 对象名称与 ProgID 的映射配置
     */
    void putAllObjects(AppConfig objs);

    /**
     * 向调用方推送源码位置信息。
     *
     * @param lineNo 源码行号
     * @param pos    代码行内列偏移
     * @param funcID 标识
     * @param token  源码片段
     */
    void reportPosition(int lineNo, int pos, String funcID, String token);
}
