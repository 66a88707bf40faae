package obronex.v2k.servicetool.parser;

/**
 * Implemented by the parser of the types file (types.zip); the code uses no constant of it.
 */
public interface TypeConst
{
}
