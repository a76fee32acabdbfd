/*
 * Implements numeric built-in functions over halctype values: absolute value, trigonometry, exp,
 * log, sqrt, sign, truncation, floor, half-even rounding and a pseudo-random source. Most
 * functions first replace an object-like argument with its default value and recompute its base
 * type. A null obj raises code 91, and a ClassCastException raises code 13. They then switch on
 * the base type, read a double through toNumber or DateValueConverter.toOleDate, and write the
 * result into a new halctype's d and type fields. Date results go from a day serial back to
 * milliseconds since 1970. The random functions share the static generator, lastRandom and
 * seedOffset, and reset restores them.
 */
package unnamed;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Random;

import static unnamed.VariantConverter.getBaseType;
import static unnamed.VariantConverter.getDefaultValue;
import static unnamed.VariantConverter.isObjectLike;
import static unnamed.VariantConverter.roundHalfEven;
import static unnamed.VariantConverter.toInt;
import static unnamed.VariantConverter.toNumber;

/**
 * Has only static members, so the three fields below are shared by every caller of the random
 * functions.
 */
public class MathFunctions {

  /**
   * Used by nextRandom, seedRandom, reseedFromClock, seed and reset. Its fixed starting seed makes
   * the sequence repeat from each start or reset until something reseeds it.
   */
  public static Random generator = new Random(490680615L);
  /**
   * Returned by seedRandom for a zero argument. Every draw and reseed refreshes it, and reset
   * restores it.
   */
  public static double lastRandom = 0.01953125;
  /**
   * Running total that seed adds to on each call and then uses as the generator's seed, so
   * repeated calls with the same argument give different seeds. Only reset sets it back to zero.
   */
  public static long seedOffset = 0L;

  public static halctype abs(halctype a) throws halcexcep {

  halctype ret = new halctype();
  short bt = (short) getBaseType(a);

  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = (short) getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  switch (bt) {
  // Base types 1 and 64 give a zero result rather than an error.
  case 1:
  case 64:
    ret.d = 0.0;
    ret.type = 68;
    break;
  case 2:
  case 4:
    ret.d = Math.abs(a.d);
    ret.type = 68;
    break;
  case 3:
    ret.d = Math.abs(a.d);
    ret.type = 67;
    break;
  case 5:
    ret.d = Math.abs(a.d);
    ret.type = 69;
    break;
  case 6:
    ret.d = Math.abs(a.d);
    ret.type = 70;
    break;
  case 7:
  case 8:
    ret.d = Math.abs(a.d);
    ret.type = 71;
    break;
  case 9:
    // day serial (epoch 1899-12-30) to milliseconds since 1970-01-01
    ret.d = (Math.abs(DateValueConverter.toOleDate(a)) - 25569.0) * 86400000.0;
    ret.type = 73;
    break;
  case 11:
    throw new halcexcep(91, null, null);
  case 12:
    // Base type 12 goes through toNumber instead of reading a.d directly.
    ret.d = Math.abs(toNumber(a));
    ret.type = 71;
    break;
  case 13:
    // Base type 13 yields a result with only the type code set, and d keeps the new halctype's
    // default.
    ret.type = 77;
    break;
  case 14:
  case 16:
    throw new halcexcep(13, null, null);
  default:
    throw new halcexcep(13, null, null);
  }

  return ret;

  }

  public static halctype atan(halctype a) throws halcexcep {

  double d = 0;
  byte bt = getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  // Unlike cos, sin and tan there is no range check, since atan is defined for every finite
  // double. Base type 9 reads the day serial from toOleDate rather than a.d.
  switch (bt) {
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  case 11:
    throw new halcexcep(91, null, null);
  case 13:
    throw new halcexcep(94, null, null);
  case 14:
  case 16:
    throw new halcexcep(13, null, null);
  default:
    d = toNumber(a);
  }

  halctype ret = new halctype();
  ret.d = Math.atan(d);
  ret.type = 7;
  return ret;

  }

  public static halctype cos(halctype a) throws halcexcep {

  double value = 0;
  byte bt = getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  switch (bt) {
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    value = DateValueConverter.toOleDate(a);
    break;
  default:
    value = toNumber(a);
  }

  // Arguments outside plus or minus 2147483647 raise code 5 instead of being computed, and sin and
  // tan apply the same bound.
  if ((value < -2147483647.0) ||
      (value > 2147483647.0))  {
    throw new halcexcep(5, null, null);
  }

  halctype ret = new halctype();
  ret.d = Math.cos(value);
  ret.type = 7;
  return ret;

  }

  public static halctype exp(halctype a) throws halcexcep {

  double d = 0;
  byte bt = getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  switch (bt) {
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  default:
    d = toNumber(a);
  }

  // Math.exp would exceed Double.MAX_VALUE from this point (its natural log is about 709.78), so
  // code 6 is raised instead of returning infinity.
  if (d >= 709.7827128934) {
    throw new halcexcep(6, null, null);
  }

  halctype ret = new halctype();
  ret.d = Math.exp(d);
  ret.type = 7;
  return ret;

  }

  public static halctype fix(halctype a) throws halcexcep {

  halctype ret = new halctype();
  double d = 0.0;
  short bt = (short) getBaseType(a);

  // This type check runs on the raw argument, before the object-like unwrapping below.
  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = (short) getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  switch (bt) {
  case 1:
  case 64:
    ret.d = 0.0;
    ret.type = 4;
    break;
  // Truncates toward zero: 2.7 floors to 2, and -2.7 ceils to -2.
  case 2:
    d = a.d;
    if (d > 0)
      ret.d = Math.floor(d);
    else
      ret.d = Math.ceil(d);
    ret.type = 4;
    break;
  case 3:
  case 4:
  case 5:
    // Base types 3 to 5 return the argument object itself, not a copy, so the caller gets back the
    // same halctype instance.
    ret = a;
    break;
  case 6:
  case 7:
  case 8:
    d = a.d;
    if (d > 0)
      ret.d = Math.floor(d);
    else
      ret.d = Math.ceil(d);
    // Turns a negative zero such as Math.ceil(-0.4) into 0. Positive zero also matches this
    // comparison and keeps its value.
    if (ret.d == -0.0)
      ret.d = 0;
    ret.type = a.type;
    break;
  case 9:
    // Truncates the day serial toward zero, then converts back to milliseconds: for 45000.75, d
    // becomes 45000 and the result is (45000 - 25569) * 86400000.
    d = DateValueConverter.toOleDate(a);
    if (d > 0) {
      d = Math.floor(d);
    } else {
      d = Math.ceil(d);
    }
    ret.d = (d - 25569.0) * 86400000.0;
    ret.type = a.type;
    break;
  case 12:
    d = toNumber(a);
    if (d > 0)
      ret.d = Math.floor(d);
    else
      ret.d = Math.ceil(d);
    ret.type = 7;
    break;
  case 13:
    // Base type 13 passes through as a result of type 13, whereas round rejects it with code 94.
    ret.type = 13;
    break;
  default:
    throw new halcexcep(13, null, null);
  }

  return ret;

  }

  public static halctype floor(halctype a) throws halcexcep {

  halctype ret = new halctype();
  short bt = (short) getBaseType(a);

  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = (short) getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  switch (bt) {
  case 1:
  case 64:
    ret.d = 0.0;
    ret.type = 4;
    break;
  case 2:
    // Base type 2 is copied unchanged with result code 4, without calling Math.floor.
    ret.d = a.d;
    ret.type = 4;
    break;
  case 3:
  case 4:
  case 5:
    ret = a;
    break;
  case 6:
  case 7:
  case 8:
    // Math.floor rounds toward negative infinity, so -2.3 gives -3 here, whereas fix gives -2.
    ret.d = Math.floor(a.d);
    ret.type = a.type;
    break;
  case 9:
    ret.d = (Math.floor(DateValueConverter.toOleDate(a)) - 25569.0) * 86400000.0;
    ret.type = a.type;
    break;
  case 12:
    ret.d = Math.floor(toNumber(a));
    ret.type = 7;
    break;
  case 13:
    ret.type = 13;
    break;
  default:
    throw new halcexcep(13, null, null);
  }

  return ret;

  }

  public static halctype log(halctype a) throws halcexcep {

  double d = 0;
  byte bt = getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  switch (bt) {
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  default:
    d = toNumber(a);
  }

  // Zero and negative inputs raise code 5 before Math.log, which would otherwise return negative
  // infinity or NaN.
  if ((d < 0) || (d == 0.0)) {
    throw new halcexcep(5, null, null);
  }

  halctype ret = new halctype();
  ret.d = Math.log(d);
  ret.type = 7;
  return ret;

  }

  /**
   * Each call advances the shared generator and records the draw in lastRandom, so a later
   * seedRandom with zero returns this same value.
   */
  public static halctype nextRandom() throws halcexcep {

  lastRandom = generator.nextDouble();

  halctype ret = new halctype();
  ret.d = lastRandom;
  ret.type = 6;
  return ret;

  }

  // positive: next value, zero: last value, negative: reseed from the argument
  public static halctype seedRandom(halctype a) throws halcexcep {

  // Unlike the other functions, this one does not unwrap an object-like argument: it goes straight
  // to the type checks and toNumber.
  short bt = (short) getBaseType(a);
  if (bt == 13)
    throw new halcexcep(94, null, null);
  if ((bt == 16) || (bt == 14))
    throw new halcexcep(13, null, null);

  double d = toNumber(a);
  if (d > 0.0) {
    return nextRandom();
  }

  if (d < 0.0) {

    long seed = 0L;
    // Small magnitudes are spread across the long range: -3 gives (long)(-0.3 * Long.MAX_VALUE),
    // while -25 is used directly as seed -25.
    if (Math.abs(d) < 10.0) {
      seed = (long) ((d / 10.0) * Long.MAX_VALUE);
    }
    else {
      seed = (long) d;
    }

    generator.setSeed(seed);
    // The first draw after reseeding is both stored and returned, so a negative argument reports a
    // fresh value rather than the previous one.
    lastRandom = generator.nextDouble();
  }

  halctype ret = new halctype();
  ret.d = lastRandom;
  ret.type = 6;
  return ret;

  }

  // rounds half to even
  public static halctype round(halctype a) throws halcexcep {

  halctype ret = new halctype();
  int cnt = 0;
  double d = 0.0;
  String s = null;
  short bt = (short) getBaseType(a);

  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = (short) getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  switch (bt) {
  case 1:
  case 64:
    ret.d = 0.0;
    ret.type = 4;
    break;
  case 2:
    ret.d = a.d;
    ret.type = 2;
    break;
  case 3:
  case 4:
  case 5:
    ret = a;
    break;
  case 6:
  case 7:
  case 8: {
    d = toNumber(a);
    s = pubopt.dbl2str(d);
    // When the string form from dbl2str contains an E, the value is returned unchanged, so only
    // values written without an exponent get rounded.
    cnt = s.indexOf("E");
    if (cnt != -1) {
      ret.d = d;
      ret.type = a.type;
      break;
    }
    double rounded = Math.floor(d);
    double fraction = Math.abs(d - rounded);

    // Half-even rule: 2.5 floors to 2 with fraction 0.5, and 2 is even, so it stays 2. 3.5 becomes
    // 4. -2.5 floors to -3, and -3 % 2 is -1, so it rises to -2.
    if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(d) % 2) != 0))) {
      rounded++;
    }
    ret.d = rounded;
    ret.type = a.type;
    break;
  }
  case 9:
    // roundHalfEven rounds the day serial before the conversion back to milliseconds, and the
    // result type is fixed at 9.
    d = roundHalfEven(DateValueConverter.toOleDate(a));
    ret.d = (d - 25569.0) * 86400000.0;
    ret.type = 9;
    break;
  case 11:
    throw new halcexcep(91, null, null);
  case 12: {
    d = toNumber(a);
    s = pubopt.dbl2str(d);
    cnt = s.indexOf("E");
    if (cnt != -1) {
      ret.d = d;
      ret.type = 7;
      break;
    }
    double rounded = Math.floor(d);
    double fraction = Math.abs(d - rounded);

    if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(d) % 2) != 0))) {
      rounded++;
    }
    ret.d = rounded;
    ret.type = 7;
    break;
  }
  case 13:
    throw new halcexcep(94, null, null);
  default:
    throw new halcexcep(13, null, null);
  }

  return ret;

  }

  // rounds half to even at the given number of decimal places (0..16)
  public static halctype roundTo(halctype a, halctype b) throws halcexcep {

  halctype ret = new halctype();
  int cnt = 0;
  double p = 1.0;
  double d = 0.0;
  String s = null;
  // The digit count comes from b, is rounded by roundHalfEven, and is checked before a is looked
  // at.
  short bt = (short) getBaseType(b);

  if (isObjectLike(b)) {
  try {
    if (b.obj == null) {
       throw new halcexcep(91, null, null);
       }
    b = getDefaultValue(b);
    bt = (short) getBaseType(b);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  switch (bt) {
  case 1:
  case 2:
  case 3:
  case 4:
  case 5:
  case 6:
  case 7:
  case 8:
  case 64:
    cnt = roundHalfEven(toNumber(b));
    break;
  case 9:
    cnt = roundHalfEven(DateValueConverter.toOleDate(b));
    break;
  case 11:
    throw new halcexcep(91, null, null);
  case 12:
    cnt = roundHalfEven(toNumber(b));
    break;
  case 13:
    throw new halcexcep(94, null, null);
  case 14:
  case 16:
    throw new halcexcep(13, null, null);
  default:
    throw new halcexcep(13, null, null);
  }


  // Only 0 to 16 digits are accepted, and anything else raises code 5 before a is read, so a bad
  // count is reported even when a is also invalid.
  if ((cnt < 0) || (cnt > 16)) {
    throw new halcexcep(5, null, null);
  }

  bt = (short) getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = (short) getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  switch (bt) {
  case 1:
  case 64:
    ret.d = 0.0;
    ret.type = 4;
    break;
  case 2:
    ret.d = a.d;
    ret.type = 2;
    break;
  case 3:
  case 4:
  case 5:
    // Unlike round, base types 3 to 5 are copied into the new ret instead of returning a itself.
    ret.d = a.d;
    ret.type = a.type;
    break;
  case 6:
  case 7:
  case 8: {
    d = toNumber(a);
    s = pubopt.dbl2str(d);
    if (s.indexOf("E") != -1) {
      ret.d = d;
      ret.type = a.type;
      break;
    }
    // A count of zero applies round's half-even rule to the value itself, with no scaling.
    if (cnt == 0) {
      double rounded = Math.floor(d);
      double fraction = Math.abs(d - rounded);

      if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(d) % 2) != 0))) {
        rounded++;
      }
      ret.d = rounded;
      ret.type = a.type;
      break;
    }
    // p becomes 10 to the power cnt. The loop counts cnt down to zero, so cnt no longer holds the
    // digit count afterwards.
    for (; cnt > 0; cnt--) {
      p = p * 10.0;
    }
    double scaled = d * p;
    double rounded = Math.floor(scaled);
    double fraction = Math.abs(scaled - rounded);

    // Half-even at the scaled value: 0.375 with 2 digits scales to 37.5, and floor 37 is odd, so
    // it becomes 38 and the result is 0.38. 0.125 scales to 12.5 and stays 12, giving 0.12.
    if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(scaled) % 2) != 0))) {
      rounded++;
    }
    ret.d = rounded / p;
    ret.type = a.type;
    break;
  }
  case 9: {
    // Day serials go through the same scaled rule without the exponent check, then convert to
    // milliseconds since 1970.
    d = DateValueConverter.toOleDate(a);
    double rounded;
    if (cnt != 0) {
      for (; cnt > 0; cnt--) {
        p = p * 10.0;
      }
      double scaled = d * p;
      rounded = Math.floor(scaled);

      double fraction = Math.abs(scaled - rounded);

      if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(scaled) % 2) != 0))) {
        rounded++;
      }
      rounded = rounded / p;
    }
    else {
      rounded = Math.floor(d);
      double fraction = Math.abs(d - rounded);

      if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(d) % 2) != 0))) {
        rounded++;
      }
    }
    ret.d = (rounded - 25569.0) * 86400000.0;
    ret.type = 9;
    break;
  }
  case 11:
    throw new halcexcep(91, null, null);
  case 12: {
    d = toNumber(a);
    s = pubopt.dbl2str(d);
    if (s.indexOf("E") != -1) {
      ret.d = d;
      ret.type = 7;
      break;
    }
    if (cnt == 0) {
      double rounded = Math.floor(d);
      double fraction = Math.abs(d - rounded);

      if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(d) % 2) != 0))) {
        rounded++;
      }
      ret.d = rounded;
      ret.type = 7;
      break;
    }
    for (; cnt > 0; cnt--) {
      p = p * 10.0;
    }
    double scaled = d * p;
    double rounded = Math.floor(scaled);
    double fraction = Math.abs(scaled - rounded);

    if ((fraction > 0.5) || ((fraction == 0.5) && ((Math.floor(scaled) % 2) != 0))) {
      rounded++;
    }
    ret.d = rounded / p;
    ret.type = 7;
    break;
  }
  case 13:
    throw new halcexcep(94, null, null);
  // Base type 14 has no case here and lands in the default branch with the same code 13.
  case 16:
    throw new halcexcep(13, null, null);
  default:
    throw new halcexcep(13, null, null);
  }

  return ret;

  }

  /**
   * Seeding from the current time makes later draws differ between runs, and the draw that follows
   * updates lastRandom.
   */
  public static void reseedFromClock() {

  long seed = System.currentTimeMillis();
  generator.setSeed(seed);
  lastRandom = generator.nextDouble();

  }

  public static void seed(halctype a) throws halcexcep {

  // The generator is seeded from toInt(a) only long enough to fill lastRandom. It is then reseeded
  // from the accumulated seedOffset, which decides the later draws.
  generator.setSeed(toInt(a));
  lastRandom = generator.nextDouble();
  double d = toNumber(a);

  if (Math.abs(d) < 10.0) {
    // From a reset state, 3 adds (long)(0.3 * Long.MAX_VALUE) + 10 to seedOffset, and 25 adds 25.
    seedOffset = seedOffset + (long) ((Math.abs(d) / 10.0) * Long.MAX_VALUE) + 10L;
  }
  else {
    seedOffset += (long) Math.abs(d);
  }
  generator.setSeed(seedOffset);
  }

  public static halctype sign(halctype a) throws halcexcep {

  byte bt = getBaseType(a);
  double d = 0.0;
  int sign = 0;

  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  if ((bt == 16) || (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  switch (bt) {
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  default:
    d = toNumber(a);
  }

  // The result carries -1, 0 or 1 in d with result code 4, and a day serial is tested by its sign
  // like any other number.
  if (d > 0) {
    sign = 1;
  }
  else if (d == 0) {
    sign = 0;
  }
  else {
    sign = -1;
  }

  halctype result = new halctype();
  result.d = sign;
  result.type = 4;
  return result;

  }

  public static halctype sin(halctype a) throws halcexcep {

  double d = 0;
  short bt = (short) getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = (short) getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  // Base type 11 is rejected here with code 91, while cos, exp, log, sqrt and tan have no case for
  // it and pass it to toNumber.
  switch (bt) {
  case 14:
  case 16:
    throw new halcexcep(13, null, null);
  case 11:
    throw new halcexcep(91, null, null);
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  default:
    d = toNumber(a);
  }

  if ((d < -2147483647.0) || (d > 2147483647.0)) {
    throw new halcexcep(5, null, null);
  }

  halctype ret = new halctype();
  ret.d = Math.sin(d);
  ret.type = 7;
  return ret;

  }

  public static halctype sqrt(halctype a) throws halcexcep {

  double d = 0;
  byte bt = getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  switch (bt) {
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  default:
    d = toNumber(a);
  }

  // Negative inputs raise code 5, and zero is allowed and gives 0.
  if (d < 0.0) {
    throw new halcexcep(5, null, null);
  }

  halctype ret = new halctype();
  ret.d = Math.sqrt(d);
  ret.type = 7;
  return ret;

  }

  public static halctype tan(halctype a) throws halcexcep {

  double d = 0;
  byte bt = getBaseType(a);
  if (isObjectLike(a)) {
  try {
    if (a.obj == null) {
       throw new halcexcep(91, null, null);
       }
    a = getDefaultValue(a);
    bt = getBaseType(a);
  }
  catch(ClassCastException e) {
    throw new halcexcep(13, null, null);
  }
  }

  if ((bt == 16) ||
     (bt == 14)) {
    throw new halcexcep(13, null, null);
  }

  switch (bt) {
  case 13:
    throw new halcexcep(94, null, null);
  case 9:
    d = DateValueConverter.toOleDate(a);
    break;
  default:
    d = toNumber(a);
  }

  // Applies the same bound as cos and sin. Arguments near odd multiples of pi/2 give very large
  // results but are not rejected.
  if ((d < -2147483647.0) || (d > 2147483647.0))  {
    throw new halcexcep(5, null, null);
  }

  halctype ret = new halctype();
  ret.d = Math.tan(d);
  ret.type = 7;
  return ret;

  }

  // interface for reset of static shared variables
  public static void reset() {
   // Restores the three shared random fields to their starting values, so a fresh run reproduces
   // the same sequence from the fixed seed.
   seedOffset = 0;
   generator.setSeed(490680615L);
   lastRandom = 0.01953125;
  }

}
