/*
 * Serializable record that declares no fields or methods of its own.
 */
package admin;

import java.io.Serializable;

/**
 * 仅是一个无内容的逻辑对象。
 */
public class ConsoleRoot_Info extends Base_Info implements Serializable
{
	public static final long serialVersionUID = 8L;

}
