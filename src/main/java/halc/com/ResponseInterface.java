/*
 * Declares the output a response offers: Write overloads for numbers, objects, strings and
 * booleans, plus End, which may throw any Throwable.
 */
package halc.com;

public interface ResponseInterface
{
	abstract void End() throws Throwable;
	abstract void Write(double value) throws Exception;
	abstract void Write(long value) throws Exception;
	abstract void Write(Object value) throws Exception;
	abstract void Write(String value) throws Exception;
	abstract void Write(boolean value) throws Exception;
}
